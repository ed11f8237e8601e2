/*
 * Decodes a task response into missions and an account. The missions are split by type into a
 * daily list (type 1) and a global list (type 2), then wrapped in one TransferModel that getData
 * returns. The inner map holds the daily list at 0, the global list at 1 and the account at 2. The
 * same TransferModel, lists and map are reused on every call, and the lists are cleared first, so
 * a TransferModel returned earlier changes too.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.AccountModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.TaskModel;
import cn.alrino.tggs.bean.TaskSuperModel;
import cn.alrino.tggs.bean.TransferModel;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;
import cn.alrino.tggs.util.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTaskBusiness implements IBaseBusiness {
	private TransferModel data;
	/**
	 * -1 means no type was given; handlerBusiness then leaves the TransferModel's type unset.
	 */
	private int type = -1;
	private List<Object> dailyTaskList = new ArrayList<Object>();
	private List<Object> globalTaskList = new ArrayList<Object>();

	private Map<Integer, Object> map = new HashMap<Integer, Object>();

	public MyTaskBusiness() {
		super();
	}

	public MyTaskBusiness(int type) {
		super();
		this.type = type;
	}

	@Override
	public void handlerBusiness(ResultModel result, int Status) {
		if (data == null) {
			data = new TransferModel();
		}
		dailyTaskList.clear();
		globalTaskList.clear();
		TaskSuperModel mTaskSuperModel = JsonUtils.fromJson(result.getResult().toString(), TaskSuperModel.class);
		// missions is turned back into text and decoded again into a typed list; a mission whose
		// type is neither 1 nor 2 is dropped.
		List<TaskModel> TaskModelList = JsonUtils.fromJson(mTaskSuperModel.getMissions().toString(),
				new TypeToken<List<TaskModel>>() {
				}.getType());
		AccountModel mAccountModel = JsonUtils.fromJson(mTaskSuperModel.getAccount().toString(), AccountModel.class);
		for (TaskModel taskModel : TaskModelList) {
			if (1 == taskModel.getType()) {
				dailyTaskList.add(taskModel);
			} else if (2 == taskModel.getType()) {
				globalTaskList.add(taskModel);
			}
		}

		map.put(0, dailyTaskList);
		map.put(1, globalTaskList);
		map.put(2, mAccountModel);
		if (type != -1) {
			data.setType(type);
		}
		// This is the Status parameter passed in, not result.getStatus().
		data.setStatus(Status);
		data.setMessage(result.getMessage());
		data.setObj(map);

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
