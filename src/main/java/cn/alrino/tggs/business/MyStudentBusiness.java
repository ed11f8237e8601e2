/*
 * For type 0, decodes the result text into a list of MyStudentModel and stores it under key 0 of
 * the map that getData returns. Any other type leaves the map unchanged.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.MyStudentModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;
import cn.alrino.tggs.util.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyStudentBusiness implements IBaseBusiness {

	private int type;

	private Map<Integer, Object> data = new HashMap<Integer, Object>();

	private String message;

	public MyStudentBusiness(int type) {
		super();
		this.type = type;
	}

	@Override
	public void handlerBusiness(ResultModel result, int Status) {
		if (type == 0) {
			List<MyStudentModel> mMyStudentModel = null;
			// No try block surrounds this call, so any exception from decoding reaches the caller
			// of handlerBusiness.
			mMyStudentModel = JsonUtils.fromJson(result.getResult().toString(),
					new TypeToken<List<MyStudentModel>>() {
					}.getType());
			data.put(0, mMyStudentModel);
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
