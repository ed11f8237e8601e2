/*
 * Decodes the whole result text into a GetRecordModel with JsonUtils and stores it under key 0 of
 * the map that getData returns. The result status is not checked.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.GetRecordModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.TaskModel;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;
import cn.alrino.tggs.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetRecodeBusiness implements IBaseBusiness {
	private List<TaskModel> mTaskModelList;
	private int requestCode = 0;
	/**
	 * Created once per instance, so each call replaces the entry at key 0.
	 */
	private Map<Integer, Object> map = new HashMap<Integer, Object>();

	@Override
	public void handlerBusiness(ResultModel result, int Status) {
		GetRecordModel mGetRecordModel = JsonUtils.fromJson(result.getResult().toString(), GetRecordModel.class);
		map.put(0, mGetRecordModel);
	}

	@Override
	public Object getData() {
		return map;
	}

	@Override
	public int getRequestCode() {
		return requestCode;
	}

	@Override
	public int getStatus() {
		return 0;
	}

}
