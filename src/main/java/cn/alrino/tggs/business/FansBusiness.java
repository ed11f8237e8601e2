/*
 * Handles follow-list responses in one of three modes chosen by the constructor's type. Type 1
 * parses an OK result into FansModel items and stores the count string under "follower" through
 * UserSpService. Types 2 and 3 only print an OK result. In all three modes a token-failure status
 * sets Status to -1, which getStatus reports. The no-argument constructor leaves type at 0, which
 * matches no case, so handlerBusiness then changes nothing.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.FansModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;
import cn.alrino.tggs.sp.UserSpService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 
 * @类描述:我的关注业务处理类
 */

public class FansBusiness implements IBaseBusiness {
	// 我的关注列表
	private List<Object> data;
	/**
	 * Replaced for each item, so after parsing it points at the last item's names; each model
	 * keeps its own list.
	 */
	private List<String> gradeConcernList;
	private int type;
	/**
	 * 0 until a response sets it: 1 after an OK type-1 result, -1 after a token failure. Other
	 * statuses leave the previous value.
	 */
	private int Status;

	public FansBusiness() {

	}

	public FansBusiness(int type) {
		this.type = type;
	}

	@Override
	public void handlerBusiness(ResultModel result, int Status) {
		switch (type) {
		case 1:// 我的关注

			if (result.getStatus() == Config.Status_Code_Ok) {
				this.Status = 1;
				data = new ArrayList<Object>();

				try {
					JSONObject obj = new JSONObject(result.getResult()
							.toString());
					// opt returns null for a missing key, so toString throws here or on the next
					// line; the empty catch then leaves data empty and nothing is stored.
					String json = obj.opt("data").toString();
					String count = obj.opt("count").toString();
					UserSpService.putStirng("follower", count);
					JSONArray array = new JSONArray(json);
					for (int i = 0; i < array.length(); i++) {
						FansModel model = new FansModel();
						JSONObject object = array.optJSONObject(i);

						JSONArray gradeConcernArray = object
								.optJSONArray("gradeConcern");
						gradeConcernList = new ArrayList<String>();

						// A missing gradeConcern array yields an empty list, not null.
						for (int j = 0; gradeConcernArray != null && j < gradeConcernArray.length(); j++) {

							JSONObject object2 = gradeConcernArray
									.optJSONObject(j);
							gradeConcernList.add(object2.optString("name"));

						}
						model.setGradeConcern(gradeConcernList);
						model.setName(object.optString("name"));
						model.setNickname(object.optString("nickname"));
						model.setType(object.optInt("type"));
						model.setEachOther(object.optInt("eachOther"));
						model.setPic(object.optString("pic"));
						model.setUsername(object.optString("username"));
						model.setUserId(object.optString("userId"));

						data.add(model);
					}

				} catch (Exception e) {
				}

			} else if (result.getStatus() == Config.Status_Token_Fail) {
				this.Status = -1;
			}
			break;
		case 2:

			if (result.getStatus() == Config.Status_Code_Ok) {
				System.out.println(result.getResult()+"code:2");

			} else if (result.getStatus() == Config.Status_Token_Fail) {
			this.Status = -1;
			}
			break;
		case 3:

			if (result.getStatus() == Config.Status_Code_Ok) {
				System.out.println(result.getResult()+"code:2");

			} else if (result.getStatus() == Config.Status_Token_Fail) {
			this.Status = -1;
			}
			break;
		}
	}

	@Override
	public Object getData() {
		return data;
	}

	@Override
	public int getRequestCode() {
		// Maps type 1 to 1 and 2 to 2; every other type, including 0 from the no-argument
		// constructor, gives 3.
		return type == 1 ? 1 : type == 2 ? 2 : 3;
	}

	@Override
	public int getStatus() {
		return Status;
	}

}
