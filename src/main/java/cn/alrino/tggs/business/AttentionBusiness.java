/*
 * Handles replies for three follow-related requests, chosen by the type given at construction, and
 * reports the results through the IBaseBusiness getters. Type 1 parses an object with "data" and
 * "count": it stores the count in shared preferences under "following" and builds AttentionModel
 * items, each carrying the names of its followed classes. Types 2 and 3 only log an OK reply. In
 * all three types a token failure sets Status to -1, and getRequestCode returns 1, 2 or 3,
 * reporting 3 for any type other than 1 or 2.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.AttentionModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;
import cn.alrino.tggs.sp.UserSpService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注
 *
 * 继承接口类
 */
public class AttentionBusiness implements IBaseBusiness {
    private List<Object> data;// 网络数据集合
    /**
     * Selects both the parsing branch in handlerBusiness and the value that getRequestCode
     * returns.
     */
    private int type;// type为业务请求状态
    /**
     * This becomes 1 only after a type-1 OK reply and -1 after any token failure; types 2 and 3
     * leave it unchanged on success.
     */
    private int Status;
    /**
     * A new list is made for each item, so each AttentionModel keeps its own classes, and this
     * field ends up holding the last item's list.
     */
    private List<String> gradeConcernList;// 关注的班级

    public AttentionBusiness(int type) {
        this.type = type;
    }

    /**
     * With this constructor type stays 0, so handlerBusiness matches no case and getRequestCode
     * reports 3.
     */
    public AttentionBusiness() {
    }

    @Override
    public void handlerBusiness(ResultModel result, int Status) {
        switch (type) {
            case 1: {
                if (result.getStatus() == Config.Status_Code_Ok) {
                    this.Status = 1;
                    System.out.println(result.getResult());
                    data = new ArrayList<>();
                    try {
                        JSONObject obj = new JSONObject(result.getResult().toString());
                        String json = obj.opt("data").toString();
                        // opt returns null for a missing key, so toString throws here. The empty
                        // catch then leaves data as an empty list and the stored count unchanged.
                        String count = obj.opt("count").toString();
                        // 关注总数存入SP
                        UserSpService.putStirng("following", count);
                        JSONArray myJsonArray = new JSONArray(json);
                        for (int i = 0; i < myJsonArray.length(); i++) {
                            AttentionModel model = new AttentionModel();
                            JSONObject JsonObject = myJsonArray.optJSONObject(i);
                            // 获取用户关注的班级
                            JSONArray gradeConcernArray = JsonObject.optJSONArray("gradeConcern");
                            gradeConcernList = new ArrayList<>();
                            // If an item has no "gradeConcern", it gets an empty grade list.
                            for (int j = 0; gradeConcernArray != null && j < gradeConcernArray.length(); j++) {
                                JSONObject object = gradeConcernArray.optJSONObject(j);
                                // Only each class's name is kept, and the class object's other
                                // fields are dropped.
                                String grade = object.optString("name");
                                gradeConcernList.add(grade);
                            }
                            model.setGradeConcern(gradeConcernList);
                            model.setName(JsonObject.optString("name"));
                            model.setNickname(JsonObject.optString("nickname"));
                            model.setType(JsonObject.optInt("type"));
                            model.setEachOther(JsonObject.optInt("eachOther"));
                            model.setPic(JsonObject.optString("pic"));
                            model.setUsername(JsonObject.optString("username"));
                            model.setUserId(JsonObject.optString("userId"));
                            data.add(model);
                        }
                    } catch (Exception e) {
                    }
                } else if (result.getStatus() == Config.Status_Token_Fail) {
                    this.Status = -1;
                }
                break;
            }
            case 2: {
                if (result.getStatus() == Config.Status_Code_Ok) {
                    // Types 2 and 3 build no data, so getData returns null for them.
                    System.out.println(result.getResult()+"code:2");
                } else if (result.getStatus() == Config.Status_Token_Fail) {
                    this.Status = -1;
                }
                break;
            }
            case 3: {
                if (result.getStatus() == Config.Status_Code_Ok) {
                    System.out.println(result.getResult()+"code:3");
                } else if (result.getStatus() == Config.Status_Token_Fail) {
                    this.Status = -1;
                }
                break;
            }
        }

    }

    @Override
    public Object getData() {
        return this.data;
    }

    @Override
    public int getRequestCode() {
        if (type == 1) {
            return 1;
        } else if (type == 2) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public int getStatus() {
        return this.Status;
    }
}
