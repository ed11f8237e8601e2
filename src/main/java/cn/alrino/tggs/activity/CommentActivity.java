/*
 * Lets the user write a reply or a comment and post it to the server, switching between the soft
 * keyboard and an emoji panel. onGlobalLayout detects the keyboard by comparing the root view's
 * height with rlRoot's height. It records one keyboard-open inset (maxOffSet) and one
 * keyboard-closed inset (minOffSet). setScrollHeigh uses these insets and the screen height to
 * size the ScrollView so the editor stays visible above the keyboard or the panel. isShowSmile is
 * shared by the click handlers, the layout listener and onResume. It is true in keyboard mode and
 * false while the emoji panel is showing.
 */
package cn.alrino.tggs.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.broadcast.SendBoradCast;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.EmojiUtil;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.ScreenUtil;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/** 
* @ClassName: CommentActivity 
* @Description: 回复\评论\功能实现类 
*/
public class CommentActivity extends BaseActivity implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * These view fields are filled by ViewUtils.inject in onCreate and stay null until then.
	 */
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;

	@ViewInject(R.id.ed_comment)
	private EditText edComment;

	@ViewInject(R.id.tv_remaining_words)
	private TextView tvRemainingWords;

	@ViewInject(R.id.iv_smile)
	private ImageView ivSmile;

	@ViewInject(R.id.ll_button)
	private LinearLayout llButton;

	@ViewInject(R.id.ll_face_container)
	private LinearLayout llFaceContainer;

	@ViewInject(R.id.rl_root)
	private RelativeLayout rlRoot;

	@ViewInject(R.id.vPager)
	private ViewPager expressionViewpager;

	@ViewInject(R.id.ll_emoji)
	private LinearLayout llEmoji;

	@ViewInject(R.id.sv)
	private ScrollView sv;

	/**
	 * True means keyboard mode, with the smile icon offered. False means the emoji panel is open
	 * and the keyboard icon is shown.
	 */
	private Boolean isShowSmile = true;

	private RelativeLayout.LayoutParams mLayoutParams;

	/**
	 * Last measured difference between the root view height and rlRoot height; a value above 300
	 * pixels is treated as the keyboard being open.
	 */
	private int offset;

	/**
	 * Screen dimension read once in initActvityDate and used as the total height budget in
	 * setScrollHeigh.
	 */
	private int height;

	/**
	 * First inset seen with the keyboard open; 0 means not measured yet, and later layouts never
	 * overwrite it.
	 */
	private int maxOffSet = 0;

	/**
	 * First inset seen with the keyboard closed, subtracted when the emoji panel is open; 0 means
	 * not measured yet.
	 */
	private int minOffSet = 0;

	/**
	 * "2" makes this a reply, whose hint addresses the "name" extra; any other value makes it a
	 * plain comment.
	 */
	private String type;

	private String pid;

	/**
	 * 1 posts to ADD_D_COMMENT; any other value, including the default 0, posts to ADD_H_COMMENT.
	 */
	private int source;

	/**
	 * Makes onGlobalLayout resize the scroll view once, as soon as maxOffSet has been measured.
	 */
	private boolean isKeyboardFirstShow = true;

	/**
	 * Makes onGlobalLayout resize once when the emoji panel first reports a nonzero height, since
	 * it may still be 0 when showSmile runs.
	 */
	private boolean isEmojiFirstShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before inject, because injection looks the annotated ids up in
		// this layout.
		setContentView(R.layout.activity_comment);

		ViewUtils.inject(this);

		initActvityDate();
	}

	/**
	* @Title: initActvityDate 
	* @Description: 初始化 
	* 返回值: void
	 */
	private void initActvityDate() {
		topcontrol.setTitleText(getString(R.string.reply_message));
		topcontrol.setTxtLeftStr(getString(R.string.cancel_str));
		topcontrol.setTxtRightStr(getString(R.string.release));
		topcontrol.setTxtRightVisibility(View.VISIBLE);
		topcontrol.setTxtRightColor(Color.parseColor("#25D165"));
		topcontrol.setTxtRightClick(this);
		topcontrol.setTxtLeftClick(this);

		// Keeps the remaining-character counter in step with every edit.
		edComment.addTextChangedListener(new MyTextWatcher(edComment));
		edComment.setOnClickListener(this);

		// 监听布局变化以判断软键盘是否弹出
		rlRoot.getViewTreeObserver().addOnGlobalLayoutListener(this);
		// 表情加载
		EmojiUtil.getInstance()
				.initData(this, llEmoji, expressionViewpager, edComment);

		height = ScreenUtil.getInstants().getScreenWidthOrHeight(this, false);

		// type must be present in the intent, because it is compared with equals just below.
		pid = getIntent().getStringExtra("pid");
		type = getIntent().getStringExtra("type");
		source = getIntent().getIntExtra("source", 0);

		if (type.equals("2")) {
			mPageName = getString(R.string.reply_message);
			topcontrol.setTitleText(getString(R.string.reply_message));
			edComment.setHint("回复 " + getIntent().getStringExtra("name") + ":");
		} else {
			mPageName = getString(R.string.comment_message);
			topcontrol.setTitleText(getString(R.string.comment_message));
		}

	}

	@OnClick(R.id.iv_smile)
	public void showSmile(View view) {
		// Opening the panel hides the keyboard first; setScrollHeigh(false) then subtracts the
		// panel height and minOffSet instead of the keyboard inset.
		if (isShowSmile) {
			isShowSmile = false;
			llFaceContainer.setVisibility(View.VISIBLE);
			EmojiUtil.getInstance().hideKeyboard();
			ivSmile.setImageResource(R.drawable.keyboard);
			setScrollHeigh(isShowSmile);
		} else {
			isShowSmile = true;
			llFaceContainer.setVisibility(View.GONE);
			EmojiUtil.getInstance().showKeyboard();
			ivSmile.setImageResource(R.drawable.emoji_smil);
			setScrollHeigh(isShowSmile);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_left:
			EmojiUtil.getInstance().hideKeyboard();
			this.finish();
			break;
		case R.id.txt_right:
			String url;

			// The endpoint is chosen here, but pid and type are sent unchanged either way.
			if (source == 1) {
				url = Config.ADD_D_COMMENT;
			} else {
				url = Config.ADD_H_COMMENT;
			}
			addComment(pid, type, url);
			break;
		// Tapping the text box returns to keyboard mode: the panel is hidden, the icon reset and
		// the scroll view resized for the keyboard.
		case R.id.ed_comment:
			isShowSmile = true;
			llFaceContainer.setVisibility(View.GONE);
			ivSmile.setImageResource(R.drawable.emoji_smil);
			setScrollHeigh(isShowSmile);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGlobalLayout() {
		// Example: root 1920 and rlRoot 1100 give an offset of 820, so the keyboard counts as
		// open; an offset of 75 counts as closed.
		offset = rlRoot.getRootView().getHeight() - rlRoot.getHeight();
		if (offset > 300) {
			llButton.setVisibility(View.VISIBLE);
			isShowSmile = true;
			if (maxOffSet == 0) {
				maxOffSet = offset;
			}
		} else {
			// The keyboard is closed here. The button bar is hidden only when the emoji panel is
			// also gone; an open panel keeps the bar and emoji mode.
			if (llFaceContainer.getVisibility() == View.GONE) {
				isShowSmile = true;
				llButton.setVisibility(View.GONE);
			} else {
				isShowSmile = false;
				llButton.setVisibility(View.VISIBLE);
				// This local shadows the screen-height field; it only checks whether the panel has
				// been laid out yet.
				int height = llFaceContainer.getHeight();
				if (height != 0 && isEmojiFirstShow) {
					isEmojiFirstShow = false;
					setScrollHeigh(isShowSmile);
				}
			}
			if (minOffSet == 0) {
				minOffSet = offset;
			}
		}
		// Early layout passes can run before the keyboard appears, so the keyboard resize waits
		// until maxOffSet is known and then happens once.
		if (!(maxOffSet == 0) && isKeyboardFirstShow) {
			isKeyboardFirstShow = false;
			setScrollHeigh(isShowSmile);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts in keyboard mode with the panel hidden.
		isShowSmile = true;
		llFaceContainer.setVisibility(View.GONE);
		ivSmile.setImageResource(R.drawable.emoji_smil);
		setScrollHeigh(isShowSmile);
	}

	/**
	 * Example: height 1920, top bar 150 and buttons 120 with maxOffSet 820 give 830. With a
	 * 600-pixel panel and minOffSet 75 the result is 975. Before any measurement, both insets are
	 * 0.
	 */
	private void setScrollHeigh(boolean isShowSmile) {
		mLayoutParams = (RelativeLayout.LayoutParams) sv.getLayoutParams();

		if (isShowSmile) {
			mLayoutParams.height = height - topcontrol.getHeight()
					- llButton.getHeight() - maxOffSet;
		} else {
			mLayoutParams.height = height - topcontrol.getHeight()
					- llButton.getHeight() - llFaceContainer.getHeight()
					- minOffSet;
		}

		sv.setLayoutParams(mLayoutParams);
	}

	/**
	 * 
	* @Title: addComment 
	* @Description: 回复/评论
	* @param url 
	* 返回值: void
	 */
	private void addComment(String pid, String type, String url) {
		// All fields, including the raw text of the edit box, go as query-string parameters even
		// though the method is POST.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		params.addQueryStringParameter("pid", pid);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("content", edComment.getText()
				.toString());

		HttpUtils http = new HttpUtils(Config.Out_time);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showRequestDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// mDialog is the dialog opened by showRequestDialog in onStart.
				mDialog.dismiss();

				ResultModel result = JsonUtils.fromJson(responseInfo.result,
						ResultModel.class);

				// The status is compared with the Config codes: OK finishes the screen, token
				// failure sends the user to log in again, and anything else shows the server
				// message.
				if (result.getStatus() == Config.Status_Code_Ok) {
					showHint(result.getMessage(), R.drawable.complete_icon);

					// 发送刷新广播
					SendBoradCast.SendBroadcast_PostAction(CommentActivity.this,
							"com.hbcc.oggs.action.USER_UPDATE_ITEM", 0);

					// Result code 1 tells the caller that a comment was posted before this screen
					// closes.
					CommentActivity.this.setResult(1);
					CommentActivity.this.finish();

				} else if (result.getStatus() == Config.Status_Token_Fail) {
					reLogin();
				} else {
					showHint(result.getMessage(), R.drawable.error_icon);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				showHint(getString(R.string.no_connect), R.drawable.error_icon);
			}
		});
	}

	/**
	 * 输入监听，显示剩余字数
	 */
	private class MyTextWatcher implements TextWatcher {
		private CharSequence temp;
		private EditText edText;

		public MyTextWatcher(EditText edText) {
			this.edText = edText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows 140 minus the current text length, re-read from the view; for example, 10
			// characters display 130.
			int num = edText.getText().toString().length();
			tvRemainingWords.setText((140 - num) + "");
		}
	}
}
