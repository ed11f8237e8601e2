/*
 * Turns the "regions" array of the response object into ProvinceAndCityModel items when the status
 * is OK. Each item gets a copy of code, name, pid and level, its type is set to 2, and Status
 * becomes 1. A token failure sets Status to -1, and other statuses change nothing. getStatus
 * returns Status, and getRequestCode always returns 0.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.ProvinceAndCityModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceBusiness implements IBaseBusiness {
	private List<ProvinceAndCityModel> data;
	/**
	 * 0 until the first OK or token-failure result arrives.
	 */
	private int Status;

	@Override
	public void handlerBusiness(ResultModel result, int Status) {

		if (result.getStatus() == Config.Status_Code_Ok) {
			this.Status = 1;
			System.out.println("result=" + result.getResult());
			data = new ArrayList<ProvinceAndCityModel>();
			String json = result.getResult().toString();

			JSONObject jData;
			try {
				jData = new JSONObject(json);
				JSONArray regionsArray = jData.optJSONArray("regions");
				for (int i = 0; i < regionsArray.length(); i++) {
					ProvinceAndCityModel model = new ProvinceAndCityModel();
					JSONObject JsonObject = regionsArray.optJSONObject(i);
					model.setCode(JsonObject.optString("code"));
					model.setName(JsonObject.optString("name"));
					model.setPid(JsonObject.optString("pid"));
					model.setLevel(JsonObject.optInt("level"));
					// Every item gets type 2, whatever the response holds.
					model.setType(2);
					data.add(model);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (result.getStatus() == Config.Status_Token_Fail) {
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
		return Status;
	}

}
