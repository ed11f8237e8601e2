/*
 * Parses replies for counseling appointment requests chosen by the constructor's type. Only type 0
 * is handled: it reads the reply's "data" array into a list of AllSubjectModel and stores it at
 * map key 0. getRequestCode returns the type so the caller can tell which request the map belongs
 * to.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.AllSubjectModel;
import cn.alrino.tggs.bean.JoinModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.StudentHomeModel;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;
import cn.alrino.tggs.util.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CounselingAppointmentBusiness implements IBaseBusiness {

	private int type;

	private String message;

	private StudentHomeModel mStudentHomeModel;

	private List<JoinModel> mJoinModel;

	private Map<Integer, Object> data = new HashMap<Integer, Object>();


	public CounselingAppointmentBusiness(int type) {
		this.type = type;
	}

	@Override
	public void handlerBusiness(ResultModel result, int Status) {
		switch (type) {
		case 0:// 获取全部科目

			try {
				JSONObject obj = new JSONObject(result.getResult().toString());
				JSONArray tmpArray = obj.getJSONArray("data");
				// Any failure while reading or converting is ignored, which leaves key 0 absent or
				// holding its earlier list.
				List<AllSubjectModel> allSubjectModel = JsonUtils.fromJson(tmpArray.toString(), new TypeToken<List<AllSubjectModel>>(){}.getType());
				data.put(0, allSubjectModel);
			} catch (Exception ex) {
			}
		// Case 0 continues into default, which only breaks, so nothing more happens.
		default:

			break;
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
