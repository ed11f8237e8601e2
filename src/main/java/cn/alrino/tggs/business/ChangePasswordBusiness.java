/*
 * Wraps the raw reply and the caller's status into one TransferModel without parsing anything,
 * leaving the screen to interpret the result itself.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.TransferModel;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;

/**
 * 修改密码类
 *
 * 返回值格式 TransferModel 
 */
public class ChangePasswordBusiness implements IBaseBusiness {

	private TransferModel data;

	@Override
	public void handlerBusiness(ResultModel result, int Status) {
		// The TransferModel is created once and reused, so a later reply overwrites the earlier
		// status and object.
		if(data==null){
			data = new TransferModel();
		}
		data.setStatus(Status);
		data.setObj(result);
	}

	@Override
	public Object getData() {
		return this.data;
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
