/*
 * Decodes a homework-publishing response, whose payload is a JSON array, into DefaultClassModel
 * objects. It stores them, with the status passed in and the server message, in a single
 * TransferModel for getData. The holder is created lazily and then reused, so a second response
 * replaces the first.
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
 * 发布作业业务逻辑
 */
public class PublishedHomeWorkBusiness implements IBaseBusiness {

    private TransferModel data;


    @Override
    public void handlerBusiness(ResultModel result, int Status) {
        if (data == null) {
            data = new TransferModel();
        }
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
