/*
 * Invite screen that shows the reward text with its amount highlighted, the user's invitation code
 * and a grid of five share platforms. On start it requests the share link with position -1, and a
 * successful reply builds ShareUtil and shows the server's invitation code. Tapping a platform
 * before that reply arrives starts a new request carrying the tapped position, and the callback
 * then performs the share. Once info is set, taps go straight to clickPostion. onActivityResult
 * passes SSO login results on to the Umeng handler.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.InviteFriendAdapter;
import cn.alrino.tggs.app.AppManager;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.PositionModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.ShareContentModel;
import cn.alrino.tggs.bean.ShareModel;
import cn.alrino.tggs.bean.ShareUrlModel;
import cn.alrino.tggs.control.MGAutoAlignTextView;
import cn.alrino.tggs.control.NoScrollGridView;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.ShareUtil;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请朋友
 */
public class InviteFriendActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.gridview)
	private NoScrollGridView gv;
	@ViewInject(R.id.tv_invitation_code)
	private TextView tvInvitationCode;
	@ViewInject(R.id.tv_reward)
	private MGAutoAlignTextView tvReward;
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	private InviteFriendAdapter adapter;
	private ShareUrlModel info;
	private ShareContentModel shareContentModel;
	private String inviteCode;
	private ShareUtil mShareUtil;
	/**
	 * Entry order here must match the cases in clickPostion: 0 WeChat, 1 QQ, 2 Moments, 3 Qzone, 4
	 * Weibo.
	 */
	private List<Object> data = new ArrayList<Object>();
	private List<PositionModel> positionModelList = new ArrayList<PositionModel>();
	/**
	 * The padded text is searched for in the full reward string, and its length (6 characters)
	 * sets how far the highlight runs.
	 */
	private String rewardMoney = " 15果币 ";//奖励果币

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);
		ViewUtils.inject(this);
		initActvityDate();
		initAdapterDate();// 适配器数据
		getShareUrl(-1);// 获取邀请码

	}

	/** gridview适配器得数据 */
	private void initAdapterDate() {
		// Cleared first so a second call does not append the five entries again.
		data.clear();
		data.add(new ShareModel(getResources().getDrawable(
				R.drawable.share_wchat), getString(R.string.share_wchat)));// 微信
		data.add(new ShareModel(getResources().getDrawable(R.drawable.share_qq),
				getString(R.string.share_qq)));// qq
		data.add(new ShareModel(getResources().getDrawable(
				R.drawable.share_wx_circle),
				getString(R.string.share_circle_friend)));// 朋友圈
		data.add(new ShareModel(getResources().getDrawable(
				R.drawable.share_qzone), getString(R.string.share_qzone)));// qq空间
		data.add(new ShareModel(getResources().getDrawable(
				R.drawable.share_weibo), getString(R.string.share_weibo)));// 微博
		// The adapter is created once; later calls only invalidate it so the grid redraws from the
		// same list.
		if (adapter == null) {
			adapter = new InviteFriendAdapter(this, data);
			gv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetInvalidated();
		}
		gv.setOnItemClickListener(this);
	}

	/** 界面控件 */
	private void initActvityDate() {
		mPageName = getString(R.string.invite_friend);// 页面统计名称
		topcontrol.setTitleText(getString(R.string.invite_friend));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		/* 分享奖励在字符串中的位置 */
		String reward = getString(R.string.share_reward_one) + rewardMoney
				+ getString(R.string.share_reward_two);
		// Locates the amount inside the joined string. For example, if share_reward_one is 4
		// characters long, start is 4 and the highlight covers indices 4 to 9.
		int start = reward.indexOf(rewardMoney);
		tvReward.setText(reward);
		positionModelList.add(new PositionModel(start, rewardMoney.length()));
		tvReward.setCustomRowColor(positionModelList, Color.parseColor("#21ca6e"));// 设置自定义的颜色

		tvInvitationCode.setText(getString(R.string.invite_code) + inviteCode);
		UserSpService.init(this);
		inviteCode = UserSpService.getStirng("inviteCode");
		// Shows the code stored in preferences until the share-link reply replaces it with the
		// server's code.
		tvInvitationCode.setText(getString(R.string.invite_code) + inviteCode);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// info stays null until a share-link request has succeeded, so a tap then fetches the link
		// first and shares once it arrives.
		if (info == null) {
			getShareUrl(position);
		} else {
			clickPostion(position);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picks the SSO handler registered for this request code. A null handler means the result
		// did not come from a share login and is ignored.
		UMSsoHandler ssoHandler = mShareUtil.getmController().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/** 请求分享的链接 */
	private void getShareUrl(int position) {
		RequestParams params = new RequestParams();// 创建请求的参数对象
		UserSpService.init(this);
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		// Sends the stored token and user id, with the user id as "pid", plus type "4".
		params.addQueryStringParameter("pid",
				UserSpService.getStirng("userId"));
		params.addQueryStringParameter("type", "4");
		HttpUtils http = new HttpUtils(Config.Out_time);
		// Cache expiry comes from Config.Cache_time.
		http.configCurrentHttpCacheExpiry(Config.Cache_time);
		http.send(HttpRequest.HttpMethod.POST, Config.GET_SHARE_URL, params,
				new CallBack(position));
	}

	/** 点击对应的第三方分享平台 */
	private void clickPostion(int position) {
		mShareUtil.removePlatform();
		switch (position) {
		case 0:// 微信
			mShareUtil.performShare(SHARE_MEDIA.WEIXIN);
			break;
		case 1:// qq
			mShareUtil.performShare(SHARE_MEDIA.QQ);
			break;
		case 2:// 朋友圈
			mShareUtil.performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case 3:// qq空间
			mShareUtil.performShare(SHARE_MEDIA.QZONE);
			break;
		case 4:// 新浪微博
			mShareUtil.performShare(SHARE_MEDIA.SINA);
			break;
		// Positions outside 0 to 4 do nothing.
		default:
			break;
		}

	}

	/**
	 * Carries the grid position through the request, so a tap made before the link is loaded still
	 * opens the right platform afterwards.
	 */
	private class CallBack extends RequestCallBack<String> {
		private int position;

		public CallBack(int position) {
			this.position = position;
		}

		@Override
		public void onStart() {
			showRequestDialog();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// The dialog may already be gone, so it is dismissed only when present and showing.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			showHint(getResources().getString(R.string.no_connect),
					R.drawable.error_icon);

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			ResultModel resultModel = JsonUtils.fromJson(responseInfo.result,
					ResultModel.class);
			// Handles three outcomes: OK builds the share data, a token failure closes this screen
			// and starts a new login, and anything else shows the server message.
			if (Config.Status_Code_Ok == resultModel.getStatus()) {// 获取数据成功
				// info and mShareUtil are both set in this branch, which is why clickPostion is
				// reached only after info is non-null.
				info = JsonUtils.fromJson(resultModel.getResult().toString(),
						ShareUrlModel.class);
				shareContentModel = new ShareContentModel(
						UserSpService.getStirng("nickname")
								+ "邀请你加入的启明星！",
						"【启明星】学校、家庭的双向呵护，让孩子健康成长。随时随地知晓孩子学习与生活。",
						info.getShareUrl(), R.drawable.share_bg);
				mShareUtil = new ShareUtil(InviteFriendActivity.this,
						shareContentModel);
				// Attaches a task code to shares made through this ShareUtil.
				mShareUtil.mission_code = "TASK_INVITE_FRIENDS_REGISTER";
				tvInvitationCode.setText(getString(R.string.invite_code)
						+ info.getCode());
				// -1 marks the initial load with no pending tap; any other value is the platform
				// the user tapped while the link was missing.
				if (position != -1) {
					clickPostion(position);
				}
			}else if(resultModel.getStatus() == Config.Status_Token_Fail){
				AppManager.getAppManager().finishActivity(
						InviteFriendActivity.class);
				reLogin();
			} else {
				showHint(resultModel.getMessage(), R.drawable.error_icon);
			}
		}
	}
}
