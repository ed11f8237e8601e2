/*
 * Handles two class requests chosen by the constructor's type. Type 1 parses a class detail object
 * into a ClassInfoModel with its member list and subjects, while type 2 only checks the outcome.
 * Both types set Status to 1 on an OK reply and to -1 on a token failure. getData returns the
 * model built by type 1, so it is null for type 2 or before an OK type-1 reply. getRequestCode
 * reports 1 for type 1 and 2 for every other type.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.ClassInfoModel;
import cn.alrino.tggs.bean.MembersModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * code== 1 班级详情界面  success
 * code 2 修改班级名
 *
 * 返回数据格式：ClassInfoModel
 */
public class ClassInfoBusiness implements IBaseBusiness {

	private ClassInfoModel model;
	/**
	 * Holds the member entries for the current model; it is recreated on each OK type-1 reply and
	 * attached to the model.
	 */
	private List<MembersModel> list;
	private int type;
	private int Status;

	public ClassInfoBusiness(int type) {
		this.type = type;
	}

	/**
	 * This constructor leaves type at 0, which matches no case in handlerBusiness, so nothing is
	 * parsed and getRequestCode returns 2.
	 */
	public ClassInfoBusiness() {
	}

	@Override
	public void handlerBusiness(ResultModel result, int Status) {
		switch (type) {
		case 1: {
			if (result.getStatus() == Config.Status_Code_Ok) {
				this.Status = 1;
				System.out.println(result.getResult());
				list = new ArrayList<>();
				String json = result.getResult().toString();
				try {
					JSONObject object = new JSONObject(json);
					model = new ClassInfoModel();
					model.setGradeName(object.optString("gradeName"));
					model.setClassCode(object.optString("classCode"));
					model.setClassId(object.optString("classId"));
					model.setNameCard(object.optString("nameCard"));
					model.setIdentity(object.optString("identity"));
					model.setMemberCount(object.optString("memberCount"));
					// Only each member's headUrl and username are copied into the list.
					JSONArray array = object.optJSONArray("members");
					for (int i = 0; i < array.length(); i++) {
						MembersModel membersModel = new MembersModel();
						JSONObject jsonObject = array.optJSONObject(i);
						membersModel.setHeadUrl(jsonObject.optString("headUrl"));
						membersModel.setUsername(jsonObject.optString("username"));
						list.add(membersModel);
					}
					model.setList(list);
					model.setClassName(object.optString("className"));
					model.setGradeCode(object.optString("gradeCode"));
					model.setUserType(object.optString("userType"));
					model.setSchoolName(object.optString("schoolName"));
					model.setSchoolCode(object.optString("schoolCode"));
					// The subjects field is read as a string and parsed again with Gson, so the
					// model holds a Gson JsonElement tree rather than an org.json value.
					JsonParser jp=new JsonParser();
					JsonElement je = jp.parse(object.optString("subjects"));
					model.setSubjects(je);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (result.getStatus() == Config.Status_Token_Fail) {
				this.Status = -1;
			}
			break;
		}
		case 2:{
			if (result.getStatus() == Config.Status_Code_Ok) {
				this.Status = 1;
				System.out.println(result.getResult());
			} else if (result.getStatus() == Config.Status_Token_Fail) {
				this.Status = -1;
			}
			break;
		}

		}
	}

	@Override
	public Object getData() {
		return this.model;
	}

	@Override
	public int getRequestCode() {
		if (type == 1) {
			return 1;
		}else{
			return 2;
		}
	}

	@Override
	public int getStatus() {
		return this.Status;
	}
}
