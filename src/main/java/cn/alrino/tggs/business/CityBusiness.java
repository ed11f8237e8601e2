/*
 * Parses a region reply, an object whose "regions" array lists areas, into ProvinceAndCityModel
 * items and keeps an outcome flag the same way the other list parsers do.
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

public class CityBusiness implements IBaseBusiness {

	private List<ProvinceAndCityModel> data;
	/**
	 * This is 1 after an OK reply and -1 after a token failure; any other status leaves it
	 * unchanged.
	 */
	private int Status;

	@Override
	public void handlerBusiness(ResultModel result, int Status) {
		if (result.getStatus() == Config.Status_Code_Ok) {
			this.Status = 1;
			System.out.println(result.getResult());
			data = new ArrayList<>();
			String json = result.getResult().toString();
			try {
				JSONObject myjsonobj = new JSONObject(json);
				JSONArray myJsonArray = myjsonobj.optJSONArray("regions");
				for (int i = 0; i < myJsonArray.length(); i++) {
					ProvinceAndCityModel model = new ProvinceAndCityModel();
					JSONObject JsonObject = myJsonArray.optJSONObject(i);
					model.setCode(JsonObject.optString("code"));
					model.setName(JsonObject.optString("name"));
					model.setPid(JsonObject.optString("pid"));
					model.setLevel(JsonObject.optInt("level"));
					// Every item gets type 2, whatever its level is.
					model.setType(2);
					// "end" is read from the outer object, not from the item, so all items in one
					// reply get the same value. When "end" is null or missing, setEnd is not
					// called.
					if (!(myjsonobj.isNull("end"))) {
						model.setEnd(myjsonobj.optInt("end"));
					}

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
		return this.Status;
	}
}
