/*
 * Parses a tutoring-reservation response in one of two shapes chosen by the constructor's type: 0
 * yields a single ReserveTutorshipModel and 1 a list of EvaluationModel. Either result is stored
 * under key 0 of the map that getData returns. getRequestCode echoes the type so the receiver can
 * tell which shape the entry holds.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.EvaluationModel;
import cn.alrino.tggs.bean.ReserveTutorshipModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;
import cn.alrino.tggs.util.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 辅导预约业务逻辑
 */
public class ReserveTutorshipBusiness implements IBaseBusiness {

    /**
     * Both types write key 0, so each response replaces the previous one; a type other than 0 or 1
     * leaves the map empty.
     */
    private Map<Integer, Object> data;
    private String message;
    private int type;// 0代表请求预约动态，1代表请求预约评论

    public ReserveTutorshipBusiness(int type) {
        data = new HashMap<Integer, Object>();
        this.type = type;
    }

    @Override
    public void handlerBusiness(ResultModel result, int Status) {
        if (type == 0) {
            ReserveTutorshipModel mReserveTutorshipModel = JsonUtils.fromJson(result.getResult().toString(), ReserveTutorshipModel.class);
            data.put(0, mReserveTutorshipModel);
        } else if (type == 1) {
            List<EvaluationModel> mEvaluationModel = JsonUtils.fromJson(result.getResult().toString(), new TypeToken<List<EvaluationModel>>() {
            }.getType());
            data.put(0, mEvaluationModel);
        }
    }

    @Override
    public Object getData() {
        return data;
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
