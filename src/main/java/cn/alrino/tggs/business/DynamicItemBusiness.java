/*
 * Parses a feed response into DynamicModel items. handlerBusiness reads the JSON text only when
 * the result status equals Config.Status_Code_Ok, fills data, and getData returns that list
 * afterwards. Each item maps fixed keys onto the model, turns the numeric flags top and praised
 * into booleans, and collects the mention and image sub-arrays. When the status is not OK, data
 * keeps whatever an earlier call left, which is null before any OK call.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.DynamicModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.atUserModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;
import cn.alrino.tggs.util.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a feed result into a list of DynamicModel, one for each well-formed entry of the "date" array.
 */
public class DynamicItemBusiness implements IBaseBusiness {
	/**
	 * Replaced by a fresh list on each OK result and holds DynamicModel instances.
	 */
	private List<Object> data;
	@Override
	public void handlerBusiness(ResultModel result, int Status) {
		if(result.getStatus()==Config.Status_Code_Ok){
			L.i(result.getResult().toString());
			data = new ArrayList<Object>();
			String json = result.getResult().toString();
			
			// Every key except "top" is read with a throwing getter. A missing key skips
			// that item, and parsing goes on with the next one.
			try {
				JSONObject jdata = new JSONObject(json);
				// If the text is not a JSON object or has no "date" array, the outer catch runs
				// and data stays an empty list.
				JSONArray object = jdata.getJSONArray("date");
				for (int i = 0; i < object.length(); i++) {
					try {
					JSONObject datalist = object.getJSONObject(i);
					
					DynamicModel model = new DynamicModel();
					
					model.setPraiseCount(datalist.getInt("praiseCount"));
					model.setHeadurl(datalist.getString("headUrl"));
					// pid is read as a long and stored as its decimal text, e.g. 1234567890123
					// becomes "1234567890123".
					model.setCode(String.valueOf(datalist.getLong("pid")));
					model.setContent(datalist.getString("content"));
					model.setCommentCount(datalist.getInt("commentCount"));
					model.setTag(datalist.getString("userTags"));
					model.setNameClass(datalist.getString("nameClass"));
					model.setNickname(datalist.getString("nickname"));
					model.setShareUrl(datalist.getString("shareUrl"));
					model.setIsTeacher(datalist.getInt("classTeacher"));
					model.setShareDesc(datalist.getString("shareDesc"));
					model.setUserType(datalist.getString("userType"));
					model.setUsername(datalist.getString("username"));
					model.setPraiseStr(datalist.getString("praiseStr"));
					model.setTime(datalist.getString("publishTime"));
					model.setListType(String.valueOf(datalist.getInt("type")));
					
					// top is optional: a missing key gives 0, and any value other than 1 sets top
					// to false.
					final int istop = datalist.optInt("top", 0);
					L.w("istop="+istop);
					if (istop == 1) {
						model.setTop(true);
					}else {
						model.setTop(false);
					}
					
					// atUsers must be present, but an empty array leaves the mention list unset
					// rather than setting an empty one.
					JSONArray atusersArray = datalist.getJSONArray("atUsers");
					if (atusersArray.length() > 0) {
						List<atUserModel> tmpAtuser = new ArrayList<atUserModel>();
						for (int u = 0; u < atusersArray.length(); u++) {
							JSONObject atuserModel = atusersArray.getJSONObject(u);
							atUserModel tmpUser = new atUserModel();
							tmpUser.setUserid(atuserModel.getString("userId"));
							tmpUser.setUsername(atuserModel.getString("userName"));
							tmpUser.setUserType(atuserModel.getString("userType"));
							tmpAtuser.add(tmpUser);
						}
						model.setAtuser(tmpAtuser);
					}
					
					final int tmpisPraise = datalist.getInt("praised");
					boolean tmpParise = false;
					if (tmpisPraise == 1) {
						tmpParise = true;
					}
					model.setIsPraise(tmpParise);
					
					JSONArray imgArray = datalist.getJSONArray("imgUrls");
					List<String> imglist = new ArrayList<String>();
					// An empty imgUrls array also skips setImglist; each element must be an object
					// with a url key, e.g. [{"url":"a.jpg"}] yields ["a.jpg"].
					if (imgArray.length() != 0) {
						for (int j = 0; j < imgArray.length(); j++) {
							
							String TmpImg = imgArray.getJSONObject(j).getString("url");
							imglist.add(TmpImg);
						}
						model.setImglist(imglist);
					}
					// Reached only when every throwing read above succeeded, so a partly filled
					// model is never added.
					data.add(model);
					} catch (JSONException e) {
						e.printStackTrace();
					}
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
	
	/**
	 * getRequestCode and getStatus return 0 whatever the result was.
	 */
	@Override
	public int getRequestCode() {
		return 0;
	}
	
	@Override
	public int getStatus() {
		return 0;
	}
}
