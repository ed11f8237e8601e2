/*
 * Handles the homework sign-in response only by printing its payload when the status is OK. It
 * keeps no state, so getData is always null and the fixed request code 2 is all a caller can use
 * to identify it.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;

/**
 * 用于完成签到作业操作
 */
public class SignHomeWorkBusiness implements IBaseBusiness {

    @Override
    public void handlerBusiness(ResultModel result, int Status) {
        if (result.getStatus() == Config.Status_Code_Ok) {
            System.out.println(result.getResult());
        }
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public int getRequestCode() {
        return 2;
    }

    @Override
    public int getStatus() {
        return 0;
    }


}
