/*
 * Parses a favorites response into MyFavoriteModel items, which getData returns. The response is a
 * top-level JSON array, and it is read only when the status is OK. Each item reads its fields with
 * getters that take a default, keeps at most the first image URL, and builds a mention list when
 * atUsers is not empty. Numeric ids and types become decimal strings, so a missing collectionId
 * becomes "0". getRequestCode and getStatus always return 0.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.MyFavoriteModel;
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

//我的收藏列表
public class FavoriteBusiness implements IBaseBusiness {

	/**
	 * Replaced by a new list on each OK result; other statuses leave it unchanged, and it is null
	 * before the first OK result.
	 */
	private List<Object> data;

	@Override
	public void handlerBusiness(ResultModel result, int Status) {
		if (result.getStatus() == Config.Status_Code_Ok) {
				L.i(result.getResult().toString());
				data = new ArrayList<Object>();
				String json = result.getResult().toString();
				
				try {
					// A body that is not a JSON array throws at once and leaves data empty; a
					// throw on a later element keeps the items already added.
					JSONArray arraydata = new JSONArray(json);
					for (int i = 0; i < arraydata.length(); i++) {
						
						JSONObject object = arraydata.getJSONObject(i);
						
						MyFavoriteModel tmp = new MyFavoriteModel();
						
						// Text fields default to "", and missing imgUrls or atUsers leave the item
						// without pictures or mentions, so their absence never stops parsing.
						tmp.setNameClass(object.optString("nameClass", ""));
						tmp.setContent(object.optString("content", ""));
						tmp.setGradename(object.optString("gradeName", ""));
						tmp.setClassName(object.optString("className", ""));
						
						JSONArray imgArray = object.optJSONArray("imgUrls");
						if (imgArray != null && imgArray.length() > 0) {
							// Only the first image is kept; any later entries in imgUrls are
							// ignored.
							JSONObject imgobject = imgArray.getJSONObject(0);
							tmp.setImgUrl(imgobject.optString("url", ""));
						}
						
						JSONArray tmpAtUser = object.optJSONArray("atUsers");
						if (tmpAtUser != null && tmpAtUser.length() > 0) {
							List<atUserModel> tmpatusers = new ArrayList<atUserModel>();
							for (int j = 0; j < tmpAtUser.length(); j++) {
								atUserModel tmpModel= new atUserModel();
								JSONObject userobject = tmpAtUser.getJSONObject(j);
								// userId is read as a long with a default of 0 and kept as text,
								// e.g. 42 gives "42".
								tmpModel.setUserid(new StringBuilder(String.valueOf(userobject.optLong("userId", 0))).toString());
								tmpModel.setUsername(userobject.optString("userName", ""));
								tmpModel.setUserType(new StringBuilder(String.valueOf(userobject.optInt("userType", 0))).toString());
								tmpatusers.add(tmpModel);
							}
							tmp.setUserList(tmpatusers);
						}
						
						// isMainteacher is set to "1" only when classTeacher is 1; otherwise the
						// setter is not called and the model keeps its own default.
						if (object.optInt("classTeacher", 0) == 1) {
							tmp.setIsMainteacher("1");
						}
						tmp.setUserType(new StringBuilder(String.valueOf(object.optInt("userType", 0))).toString());
						tmp.setItemId(new StringBuilder(String.valueOf(object.optLong("collectionId", 0))).toString());
						tmp.setDynamicId(new StringBuilder(String.valueOf(object.optLong("pid", 0))).toString());
						tmp.setPostTime(object.optString("publishTime", ""));
						tmp.setSchoolName(object.optString("schoolName", ""));
						tmp.setUserFlag(object.optString("userTags", ""));
						tmp.setUserIco(object.optString("headUrl", ""));
						tmp.setUserName(object.optString("username", ""));
						tmp.setNickname(object.optString("nickname", ""));
						
						data.add(tmp);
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
