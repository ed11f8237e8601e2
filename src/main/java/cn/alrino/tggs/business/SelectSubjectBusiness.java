/*
 * Parses a subject-list response into SubjectModel objects and stores the list, the caller's
 * status and the server message in a TransferModel that is reused across calls. A parse exception
 * is caught, so status and message are still set and the stored list is null.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.SubjectModel;
import cn.alrino.tggs.bean.TransferModel;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;
import cn.alrino.tggs.util.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 选择学科业务逻辑
 */
public class SelectSubjectBusiness implements IBaseBusiness {

    private TransferModel data;

    @Override
    public void handlerBusiness(ResultModel result, int Status) {
        if (data == null) {
            data = new TransferModel();
        }
        // Starting at null means a failed parse stores null rather than the list from an earlier
        // call.
        List<SubjectModel> mTaskModelList = null;
        try {
            mTaskModelList = JsonUtils.fromJson(result.getResult().toString(), new TypeToken<List<SubjectModel>>() {
            }.getType());
        } catch (Exception e) {

        }
        data.setStatus(Status);
        data.setMessage(result.getMessage());
        data.setObj(mTaskModelList);
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public int getRequestCode() {
        return 0;
    }

    @Override
    public int getStatus() {
        return 0;
    }
}
