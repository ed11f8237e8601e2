/*
 * Reads the first element of a top-level JSON array on an OK status and turns that element's
 * "grades" array into ChooseGradeModel items holding name, code and type. Other statuses leave
 * data untouched, which is null before the first OK result.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.ChooseGradeModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GradeBusiness implements IBaseBusiness {

	private List<ChooseGradeModel> data;
	@Override
	public void handlerBusiness(ResultModel result, int Status) {
		if(result.getStatus()==Config.Status_Code_Ok){
			System.out.println(result.getResult());
			data= new ArrayList<ChooseGradeModel>();
			String json = result.getResult().toString();
			try {
				JSONArray array = new JSONArray(json);
				// Only element 0 is read; an empty array, or an element with no grades, throws,
				// and data stays an empty list.
				JSONObject grades=array.getJSONObject(0);
				JSONArray grades2=grades.getJSONArray("grades");
				for (int i = 0; i < grades2.length(); i++) {
					ChooseGradeModel model=new ChooseGradeModel();
					JSONObject JsonObject=grades2.optJSONObject(i);
					model.setGradeName(JsonObject.optString("name"));
					// code is copied as a string; a missing name or code gives "", and a missing
					// type gives 0.
					model.setGradeint(JsonObject.optString("code"));
					model.setType(JsonObject.optInt("type"));
					data.add(model);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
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
		return 0;
	}

}
