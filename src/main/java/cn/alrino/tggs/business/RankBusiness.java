/*
 * Turns a leaderboard response into either the ranked list or the current user's own entry, chosen
 * by the type given at construction. handlerBusiness reads the "list" array into RankListModel
 * objects and the "user" object into a separate RankListModel. It records status 1 for an OK
 * response and -1 for a token failure. getData returns the list when type is 0 and the user entry
 * otherwise.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.RankListModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于请求榜单
 */
public class RankBusiness implements IBaseBusiness {

    /**
     * Starts at 0 and is set only by the two status branches, so any other response status leaves
     * the previous value.
     */
    private int Status;
    private List<Object> data;
    private RankListModel userInfo;
    private int type;

    public RankBusiness() {
        this.type = 0;
    }

    public RankBusiness(int type) {
        this.type = type;
    }

    @Override
    public void handlerBusiness(ResultModel result, int Status) {
        if (result.getStatus() == Config.Status_Code_Ok) {
            this.Status = 1;
            System.out.println(result.getResult().toString());
            // A fresh list is made for each OK response, so repeated calls do not append to
            // earlier results.
            data = new ArrayList<Object>();
            JSONObject Object = null;
            String json = result.getResult().toString();
            try {
                Object = new JSONObject(json);
                JSONArray array = Object.optJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    RankListModel model = new RankListModel();
                    model.setNickname(jsonObject.optString("nickname"));
                    model.setPic(jsonObject.optString("pic"));
                    model.setExpBalance(jsonObject.optString("expBalance"));
                    model.setUsername(jsonObject.optString("username"));
                    model.setName(jsonObject.optString("name"));
                    model.setCode(jsonObject.optString("code"));
                    model.setUserId(jsonObject.optString("userId"));
                    data.add(model);
                }
                JSONObject userObject = Object.optJSONObject("user");
                userInfo = new RankListModel();
                userInfo.setCode(userObject.optString("code"));
                userInfo.setExpBalance(userObject.optString("expBalance"));
                // The user's picture is read from the "Avatar" key, while list entries read "pic";
                // only the user entry gets an order.
                userInfo.setPic(userObject.optString("Avatar"));
                userInfo.setOrder(userObject.optString("order"));
            } catch (Exception e) {

            }
        } else if (result.getStatus() == Config.Status_Token_Fail) {
            this.Status = -1;
        }

    }

    @Override
    public Object getData() {
        // For example, new RankBusiness() or new RankBusiness(0) yields the list, while new
        // RankBusiness(1) yields userInfo, which stays null until parsing has reached the user
        // object.
        return type == 0 ? data : userInfo;
    }

    @Override
    public int getRequestCode() {
        return 0;
    }

    @Override
    public int getStatus() {
        return Status;
    }


}
