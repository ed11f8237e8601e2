/*
 * Handles three requests chosen by the constructor's type: 0 parses the student/parent home page,
 * while 1 and 2 only keep the server message. For type 0 the home model goes under key 0 of the
 * map that getData returns, and its join entries go under key 1 as a JoinModel list. For types 1
 * and 2, getData returns the message string instead. getRequestCode echoes the type.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.JoinModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.StudentHomeModel;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;
import cn.alrino.tggs.util.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生家长业务逻辑
 */
public class StudentHomeBusiness implements IBaseBusiness {

    private Map<Integer, Object> data;
    private StudentHomeModel mStudentHomeModel;
    private List<JoinModel> mJoinModel;
    private String message;
    private int type;// 0代表请求学生家长首页，1代表请求加入班级，2代表请求拒绝邀请

    public StudentHomeBusiness(int type) {
        data = new HashMap<Integer, Object>();
        this.type = type;
    }

    @Override
    public void handlerBusiness(ResultModel result, int Status) {
        if (type == 0) {
            mStudentHomeModel = JsonUtils.fromJson(result.getResult().toString(), StudentHomeModel.class);
            // The join field is converted to text with toString and parsed a second time to get
            // typed JoinModel objects.
            mJoinModel = JsonUtils.fromJson(mStudentHomeModel.getJoin().toString(), new TypeToken<List<JoinModel>>() {
            }.getType());
            data.put(0, mStudentHomeModel);
            data.put(1, mJoinModel);
        } else if (type == 1 || type == 2) {
            message = result.getMessage();
        }
    }

    @Override
    public Object getData() {
        return type == 0 ? data : message;
    }

    @Override
    public int getRequestCode() {
        return type;
    }

    @Override
    public int getStatus() {
        return 0;
    }
}
