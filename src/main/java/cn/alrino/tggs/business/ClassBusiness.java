/*
 * Converts a JSON array of grades into ChooseClassModel entries, each holding the grade's name,
 * pid and code. Parsing runs only for an OK status, so other replies leave data untouched. The
 * status and request-code getters always report 0.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.ChooseClassModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级列表
 *
 * 返回数据格式:List<ChooseClassModel></>
 */
public class ClassBusiness implements IBaseBusiness {

	private List<ChooseClassModel> data;

	@Override
	public void handlerBusiness(ResultModel result, int Status) {
		if (result.getStatus() == Config.Status_Code_Ok) {
			System.out.println(result.getResult());
			data = new ArrayList<>();
			String json = result.getResult().toString();
			try {
				// A JSONException here or inside the loop is only printed, so the list then holds
				// the grades read before the failure.
				JSONArray grades = new JSONArray(json);
				for (int i = 0; i < grades.length(); i++) {
					ChooseClassModel model = new ChooseClassModel();
					JSONObject grade = grades.optJSONObject(i);
					model.setGradename(grade.optString("name"));
					// The grade id is taken from the "pid" field.
					model.setGradeid(grade.optString("pid"));
					model.setCode(grade.optString("code"));
					data.add(model);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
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
