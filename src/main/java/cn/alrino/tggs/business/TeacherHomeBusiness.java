/*
 * Handles teacher requests chosen by the constructor's type: 0 parses the teacher home page into a
 * TeacherHomeModel under key 0 of a map, while 1 and 2 keep only the server message. getData
 * returns the map for type 0 and the message otherwise. getRequestCode returns the type so the
 * receiver knows which form to expect.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.TeacherHomeModel;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;
import cn.alrino.tggs.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 老师业务逻辑
 */
public class TeacherHomeBusiness implements IBaseBusiness {

    private Map<Integer, Object> data;
    private TeacherHomeModel mTeacherHomeModel;
    private String message;
    /**
     * Any other value leaves the map empty and the message null, and getData then returns that
     * null message.
     */
    private int type;// 0代表请求老师首页，1代表请求加入班级，2代表请求拒绝邀请

    public TeacherHomeBusiness(int type) {
        data = new HashMap<Integer, Object>();
        this.type = type;
    }

    @Override
    public void handlerBusiness(ResultModel result, int Status) {
        if (type == 0) {
            mTeacherHomeModel = JsonUtils.fromJson(result.getResult().toString(), TeacherHomeModel.class);
            data.put(0, mTeacherHomeModel);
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
