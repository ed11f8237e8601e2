/*
 * Parses a server result whose payload is a JSON array into a list of DefaultClassModel. It packs
 * that list, the caller's status and the server message into one TransferModel, which getData
 * returns. The TransferModel is created on the first call and reused, so each later call
 * overwrites the earlier values.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.DefaultClassModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.TransferModel;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;
import cn.alrino.tggs.util.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 班级动态业务逻辑
 */
public class PublishedDynamicWithChooseSchoolBusiness implements IBaseBusiness {

    private TransferModel data;

    @Override
    public void handlerBusiness(ResultModel result, int Status) {
        if (data == null) {
            data = new TransferModel();
        }
        // The anonymous TypeToken subclass keeps the generic element type, so the parser builds
        // DefaultClassModel objects.
        List<DefaultClassModel> mTaskModelList = JsonUtils.fromJson(result.getResult().toString(), new TypeToken<List<DefaultClassModel>>() {
        }.getType());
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
