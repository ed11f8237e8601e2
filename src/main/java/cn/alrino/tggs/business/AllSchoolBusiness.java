/*
 * Parses a JSON array reply into SchoolModel objects and exposes the list and an outcome flag
 * through the IBaseBusiness getters. handlerBusiness has to run first, because getData returns
 * null until a reply with the OK status arrives.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.SchoolModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部学校列表
 *
 * 返回格式：List<Object></>
 */
public class AllSchoolBusiness implements IBaseBusiness {

	private List<Object> data;
	/**
	 * This is 1 after an OK reply and -1 after a token failure; any other status leaves the
	 * earlier value, which starts at 0.
	 */
	private int Status;

	@Override
	public void handlerBusiness(ResultModel result, int Status) {
		if (result.getStatus() == Config.Status_Code_Ok) {
			this.Status = 1;
			System.out.println(result.getResult());
			// The list is recreated on every OK reply, and any exception is ignored, so a failure
			// midway leaves only the schools read before it.
			data = new ArrayList<>();
			String json = result.getResult().toString();
			try {
				JSONArray myJsonArray = new JSONArray(json);
				for (int i = 0; i < myJsonArray.length(); i++) {
					SchoolModel model = new SchoolModel();
					JSONObject JsonObject = myJsonArray.optJSONObject(i);
					model.setCode(JsonObject.optString("code"));
					model.setName(JsonObject.optString("name"));
					model.setSchoolType(JsonObject.optInt("type"));
					model.setPid(JsonObject.optLong("pid"));
					// Every parsed school starts with colour type 0.
					model.setColorType(0);
					data.add(model);
				}
			} catch (Exception e) {
			}
		}else if (result.getStatus() == Config.Status_Token_Fail) {
			this.Status = -1;
		}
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
		return this.Status;
	}
}
