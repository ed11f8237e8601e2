/*
 * Wraps the whole server result, undecoded, in a TransferModel together with the caller's status
 * and an optional type tag. With the no-argument constructor the type stays -1 and is never
 * written, so the TransferModel keeps its own default type.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.TransferModel;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;

/**
 * 通用业务逻辑
 */
public class SendCoodBusiness implements IBaseBusiness {

    private TransferModel data;
    /**
     * -1 means no type was given; any other value is copied into the TransferModel on every call.
     */
    private int type = -1;

    public SendCoodBusiness() {

    }

    public SendCoodBusiness(int type) {
        this.type = type;
    }

    @Override
    public void handlerBusiness(ResultModel result, int Status) {
        if (data == null) {
            data = new TransferModel();
        }
        if (type != -1) {
            data.setType(type);
        }
        data.setStatus(Status);
        data.setObj(result);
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
