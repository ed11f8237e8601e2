/*
 * Turns a JSON array reply into a list of AskCoachModel question posts, including any picture
 * URLs, and hands the list out through getData. Parsing runs only for an OK status, so any other
 * reply leaves the earlier list, or null, in place. getStatus and getRequestCode always return 0.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.AskCoachModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问列表
 * 
 * 返回数据格式:List<AskCoachModel>
 */
public class AskCoachBusiness implements IBaseBusiness {

	private List<AskCoachModel> data;

	@Override
	public void handlerBusiness(ResultModel result, int Status) {
		if (result.getStatus() == Config.Status_Code_Ok) {
			System.out.println(result.getResult());
			data = new ArrayList<>();
			String json = result.getResult().toString();
			try {
				JSONArray myJsonArray = new JSONArray(json);
				for (int i = 0; i < myJsonArray.length(); i++) {
					AskCoachModel model = new AskCoachModel();
					JSONObject JsonObject = myJsonArray.optJSONObject(i);
					// These getString calls throw JSONException when a field is missing, which
					// stops the loop at that item. Posts added before it stay in data and the
					// remaining ones are dropped. Only voipAccount uses optString, so it may come
					// back empty instead.
					model.setUsername(JsonObject.getString("username"));
					model.setTruename(JsonObject.getString("name"));
					model.setUserIco(JsonObject.getString("headUrl"));
					model.setUserid(JsonObject.getString("userId"));
					model.setId(JsonObject.getString("pid"));
					model.setSubjectname(JsonObject.getString("subject"));
					model.setGrades(JsonObject.getString("grades"));
					model.setPosttime(JsonObject.getString("publishTime"));
					model.setContext(JsonObject.getString("content"));
					model.setUserType(JsonObject.getString("userType"));
					model.setVoipAccount(JsonObject.optString("voipAccount"));
					// picUrls is required as well, and when it is an empty array setImglist is
					// never called, so the model keeps its own default image list.
					JSONArray imgarray = JsonObject.getJSONArray("picUrls");
					if (imgarray.length() > 0) {
						List<String> tmpImg = new ArrayList<String>();
						for (int j = 0; j < imgarray.length(); j++) {
							tmpImg.add(imgarray.getString(j));
						}
						model.setImglist(tmpImg);
					}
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
