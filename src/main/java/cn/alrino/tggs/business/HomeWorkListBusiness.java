/*
 * Parses a homework list response into HomeWorkModel items, which getData returns. The response is
 * a top-level JSON array, and it is read only when the status is OK and the result is not null.
 * Most fields fall back to 0 or an empty string, the image URLs become a plain string list, and
 * classTeacher is required. getRequestCode always returns 1, and getStatus returns 0.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.HomeWorkModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeWorkListBusiness implements IBaseBusiness{
	/**
	 * A new list for each accepted response; null until the first one.
	 */
	private List<HomeWorkModel> data;
	
	@Override
	public void handlerBusiness(ResultModel result, int Status) {
		if(result.getStatus()==Config.Status_Code_Ok&&result.getResult()!=null){
			System.out.println(result.getResult());
			data= new ArrayList<HomeWorkModel>();
			String json = result.getResult().toString();
			try {
				// Any exception, including a body that is not an array, ends in the empty catch,
				// and data keeps the items added so far.
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					// optJSONObject gives null for an element that is not an object, so the next
					// call throws and parsing stops.
					JSONObject object=array.optJSONObject(i);
					HomeWorkModel model=new HomeWorkModel();
					model.setReleaseTime(object.optLong("releaseTime"));
					model.setSubjectCode(object.optString("subjectCode"));
					model.setSignStatus(object.optInt("signStatus"));
					model.setContent(object.optString("content"));
					model.setWorkId(object.optLong("workId"));
					model.setHeadUrl(object.optString("headUrl"));
					model.setCommentCount(object.optInt("commentCount"));
					model.setAvgDuration(object.optInt("avgDuration"));
					// An item without an imgUrl array gets an empty image list.
					JSONArray imgUrl = object.optJSONArray("imgUrl");
					List<String> imgData=new ArrayList<String>();
					for (int j = 0; imgUrl != null && j < imgUrl.length(); j++) {
						// imgUrl holds plain strings, e.g. ["a.jpg","b.jpg"] yields both entries
						// in order.
						imgData.add(imgUrl.optString(j));
					}
					model.setImgUrl(imgData);
					model.setTeacherTags(object.optString("teacherTags"));
					// classTeacher is read with a throwing getter, so a missing key ends parsing
					// here, and only the earlier items are kept.
					model.setClassTeacher(object.getInt("classTeacher"));
					model.setSignedCount(object.optInt("signedCount"));
					model.setNickname(object.optString("nickname"));
					model.setEndTime(object.optLong("endTime"));
					model.setSignedStr(object.optString("signedStr"));
					model.setUsername(object.optString("username"));
					model.setStatus(object.optInt("status"));
					data.add(model);
				}
				
				
			
			} catch (Exception e) {
			}
			
		}
		
	}

	@Override
	public Object getData() {
		return data;
	}
	
	@Override
	public int getRequestCode() {
		return 1;
	}

	@Override
	public int getStatus() {
		return 0;
	}

}
