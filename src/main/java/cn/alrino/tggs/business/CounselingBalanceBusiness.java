/*
 * Converts the balance reply with Gson into a BalanceModel stored at map key 0. This handler
 * returns the passed-in status from getRequestCode, while getStatus always reports 0.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.BalanceModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;
import cn.alrino.tggs.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

// 获取我的馀额business类
public class CounselingBalanceBusiness implements IBaseBusiness {

	private Map<Integer, Object> data = new HashMap<Integer, Object>();

	private String message;

	private int status;

	@Override
	public void handlerBusiness(ResultModel result, int Status) {

		status = Status;
		// No status check comes before parsing, so every reply is converted and replaces the
		// earlier balance at key 0.
		BalanceModel mBalanceModel=JsonUtils.fromJson(result.getResult().toString(),BalanceModel.class);
		data.put(0, mBalanceModel);
	}

	@Override
	public Object getData() {
		return this.data;
	}

	@Override
	public int getRequestCode() {
		return status;
	}

	@Override
	public int getStatus() {
		return 0;
	}

}
