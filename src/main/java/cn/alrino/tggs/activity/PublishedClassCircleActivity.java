/*
 * Runs the compose screen for a class-circle post, which holds text with emoji, @-mentions of
 * classmates, images and a target class. Images arrive through EventBus events into `data`, which
 * the grid adapter shows, and each change is mirrored into alreadyExistsImageModelList and handed
 * to MainApplication. Mentions come back from the picker in onActivityResult and are kept in step
 * three ways: as coloured text, as strings in contactList and as users in classInfoList, and onKey
 * prunes all three together. Publishing builds a PublishedDynamicModel, puts it at the front of
 * the "publicClassCircle" cache, starts UpLoadService, broadcasts the post action and closes the
 * screen.
 */
package cn.alrino.tggs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.PublishedDynamicAdapter;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ClassInformationDetialModel;
import cn.alrino.tggs.bean.DefaultClassModel;
import cn.alrino.tggs.bean.EventBusModel;
import cn.alrino.tggs.bean.ImageModel;
import cn.alrino.tggs.bean.PublishedDynamicModel;
import cn.alrino.tggs.broadcast.SendBoradCast;
import cn.alrino.tggs.control.NoScrollGridView;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.dialog.MultiDialog;
import cn.alrino.tggs.event.EventBus;
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.interfaces.IEventBusListerner;
import cn.alrino.tggs.service.UpLoadService;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.CacheUtil;
import cn.alrino.tggs.util.EmojiUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.gpuimage.extend.FilterManager;

public class PublishedClassCircleActivity extends BaseActivity implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener, View.OnKeyListener,IButtonClickListener,IEventBusListerner{
	
	@ViewInject(R.id.rl_root)
	private RelativeLayout rlRoot;

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;

	@ViewInject(R.id.ll_emoji)
	private LinearLayout llEmoji;

	@ViewInject(R.id.ed_comment)
	private EditText edComment;

	@ViewInject(R.id.iv_smile)
	private ImageView ivSmile;

	@ViewInject(R.id.gv)
	private NoScrollGridView gv;

	@ViewInject(R.id.sv)
	private ScrollView sv;

	@ViewInject(R.id.tv_send_to)
	private TextView tvClass;

	@ViewInject(R.id.iv_associate)
	private ImageView ivAssociate;

	@ViewInject(R.id.ll_face_container)
	private LinearLayout llFaceContainer;

	@ViewInject(R.id.ll_button)
	private LinearLayout llButton;

	@ViewInject(R.id.vPager)
	private ViewPager expressionViewpager;

	@ViewInject(R.id.tv_remaining_words)
	private TextView tvRemainingWords;
	
	@ViewInject(R.id.btn_top)
	private Button btnTop;

	/**
	 * True while the emoji panel is hidden, so the next tap on the smile icon opens it; onClick,
	 * onResume and onGlobalLayout also reset it.
	 */
	private Boolean isShowSmile = true;
	//是否置顶
	private boolean isTop = false;

	/**
	 * Backing list of the image grid; publishedDynamic casts every element to ImageModel, so only
	 * ImageModel items may be added.
	 */
	private List<Object> data = new ArrayList<Object>();
	private List<String> contactList = new ArrayList<>();
	
	private RelativeLayout.LayoutParams mLayoutParams;

	private PublishedDynamicAdapter adapter;
	
	private DefaultClassModel classInfo;
	
	private PublishedDynamicModel info;
	
	private EventBus mEventBus = EventBus.getDefault();
	
	/**
	 * Mirror of `data` that is pushed to MainApplication after each image event; the edit event
	 * uses one index into both lists, so their order must match.
	 */
	private ArrayList<ImageModel> alreadyExistsImageModelList = new ArrayList<ImageModel>();

	/**
	 * Users mentioned in this post, at most one per name card; their user ids become the
	 * comma-separated atUserIds.
	 */
	private List<ClassInformationDetialModel> classInfoList = new ArrayList<ClassInformationDetialModel>();
	
	private List<String> picList=new ArrayList<String>();
	
	private String atUserIds = "";

	/**
	 * 扩展滤镜
	 */
	private FilterManager.FilterManagerDelegate mFilterManagerDelegate = new FilterManager.FilterManagerDelegate() {
		@Override
		public void onFilterManagerInited(FilterManager filterManager) {
		}
	};
	/**
	 * Message what 1 with arg1 = grid position removes that image; the handler is passed to the
	 * adapter, which sends the message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				data.remove(msg.arg1);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//清除缓存
		CacheUtil.removeCache("publicClassCircle");
		setContentView(R.layout.activity_publiced_class_circle);
		// Injection must run before initActvityDate, which uses the injected views.
		ViewUtils.inject(this);
		initActvityDate();
		initView();
		//注册eventBus
		mEventBus.register(this);
	}

	@SuppressWarnings("deprecation")
	private void initActvityDate() {
		mPageName = getString(R.string.published_class_circle);
		topcontrol.setTitleText(getString(R.string.published_class_circle));
		topcontrol.setTxtLeftStr(getString(R.string.cancel_str));
		topcontrol.setTxtRightStr(getString(R.string.release));
		topcontrol.setTxtRightVisibility(0);
		topcontrol.setTxtRightColor(Color.parseColor("#25D165"));
		topcontrol.setTxtRightClick(this);
		topcontrol.setTxtLeftClick(this);
		edComment.setOnClickListener(this);
		ivAssociate.setOnClickListener(this);
		EmojiUtil.getInstance().initData(this, llEmoji, expressionViewpager,
				edComment);
		// The handler is passed in so removals from the grid come back as message 1.
		adapter = new PublishedDynamicAdapter(this, data, handler,0);
		gv.setAdapter(adapter);
		edComment.setOnKeyListener(this);
		// Lets onGlobalLayout react to every layout pass, which is how keyboard visibility is
		// detected.
		rlRoot.getViewTreeObserver().addOnGlobalLayoutListener(this);
		//确保MainApplication.getInstance()里面的list为空
		MainApplication.getInstance().setInfo(null);
		UserSpService.init(this);
		classInfo = UserSpService.getDefaultClass();
		// A null default class means the user has no class; both publishing and class selection
		// then show a hint instead.
		if(classInfo != null){
			tvClass.setText(getString(R.string.send_to) + classInfo.getSchoolName() + "  " + classInfo.getGradeName()
					+classInfo.getClassName() + "  (" + classInfo.getSchoolYear() + "级)");
		}else{
			tvClass.setText("请先加入班级");
		}
	}

	// ***************************************************点击事件处理-start*****************************************
	/**
	 * 是否显示表情区域
	 *
	 * @param view
	 */
	@OnClick(R.id.iv_smile)
	public void showSmile(View view) {
		// Swaps between the emoji panel and the soft keyboard, and sets the icon to the mode that
		// the next tap switches to.
		if (isShowSmile) {
			isShowSmile = false;
			llFaceContainer.setVisibility(View.VISIBLE);
			ivAssociate.setVisibility(View.GONE);
			EmojiUtil.getInstance().hideKeyboard();
			ivSmile.setImageResource(R.drawable.keyboard);
		} else {
			isShowSmile = true;
			llFaceContainer.setVisibility(View.GONE);
			ivAssociate.setVisibility(View.VISIBLE);
			EmojiUtil.getInstance().showKeyboard();
			ivSmile.setImageResource(R.drawable.emoji_smil);
		}
	}

	/**
	 * 根据点击的产生来处理不同的操作
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the text field returns to keyboard mode.
		case R.id.ed_comment:
			isShowSmile = true;
			llFaceContainer.setVisibility(View.GONE);
			ivAssociate.setVisibility(View.VISIBLE);
			ivSmile.setImageResource(R.drawable.emoji_smil);
			break;
		case R.id.iv_associate:
			// Request code 100 is handled in onActivityResult, which inserts the chosen mention.
			startActivityForResult(new Intent(PublishedClassCircleActivity.this,ClassInformationActvity.class), 100);
			break;
		case R.id.txt_right:
			// Guard needed because publishedDynamic reads classInfo.getClassId().
			if(classInfo == null){
				showHint("请先加入班级", R.drawable.error_icon);
			}else{
				publishedDynamic();
			}
			break;
		case R.id.txt_left:
			// The dialog's button taps arrive in clickButton.
			MultiDialog.getInstance().creatRequestDialog(this, getString(R.string.quit_this_editor), getString(R.string.cancel_str), getString(R.string.quit), 0);
			MultiDialog.getInstance().setiButtonClickListener(this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 发表动态
	 */
	private void publishedDynamic(){
		// The model is created once and reused, so fields set by an earlier rejected attempt are
		// overwritten here.
		if(info == null ){
			info = new PublishedDynamicModel();
		}
		UserSpService.init(this);
		info.setToken(UserSpService.getStirng("token"));
		info.setType(1);
		// Top flag is 1 when isTop is set and 2 otherwise.
		if(isTop){
			info.setTop(1);
		}else{
			info.setTop(2);
		}
		atUserIds = "";
		// Joins the mentioned user ids with commas and no trailing comma, e.g. ids 5, 8, 9 give
		// "5,8,9"; no mentions give "".
		for (int i = 0; i < classInfoList.size(); i++) {
			if(i == classInfoList.size()-1){
				atUserIds += classInfoList.get(i).getUserId();
			}else{
				atUserIds += classInfoList.get(i).getUserId()+",";
			}
			
		}
		info.setAtUserIds(atUserIds);
		info.setSourceId(classInfo.getClassId());
		picList.clear();
		for(int i = 0;i<data.size();i++){
			ImageModel tempModel =(ImageModel)data.get(i);
			// An image that has a TuSdk result sends its result's stored path; otherwise it sends
			// the image's own path.
			if (null != tempModel.result ) {
				picList.add(tempModel.result.imageSqlInfo.path);
			} else {
				picList.add(tempModel.path);
			}
		}
		String content = edComment.getEditableText().toString()
				.trim();
		// Text is required even when images are attached.
		if(content.length() <= 0){
			showHint("请输入内容",R.drawable.error_icon);
		}else{
			if(picList.size()==0){
				if (TextUtils.isEmpty(content)) {
					showHint(getString(R.string.please_fill_in_dynamic_content),R.drawable.error_icon);
					return;
				}
			}
			info.setContent( content);
			info.setPicList(picList);
			//读取缓存
			List<PublishedDynamicModel> mPublishedDynamicModel;
			// Reads the queued posts if present; the new post is inserted at index 0, so the list
			// is newest first.
			if (CacheUtil.hasCache("publicClassCircle")) {
				mPublishedDynamicModel= (List<PublishedDynamicModel>)CacheUtil.readCache("publicClassCircle");
				CacheUtil.readCache("publicClassCircle");
			} else {
				mPublishedDynamicModel= new ArrayList<PublishedDynamicModel>();
			}
			info.setMsgType(1);
			info.setPostState(1);
			mPublishedDynamicModel.add(0, info);
			//再次写入
			CacheUtil.writeCache("publicClassCircle", mPublishedDynamicModel);
			// Uploading is left to UpLoadService with mode "UPLOAD_ALL"; the screen finishes right
			// away without waiting for it.
			UpLoadService.startUpLoad(this, "UPLOAD_ALL", 0, 1);
			//发送广播，通知“班圈”更新
			SendBoradCast.SendBroadcast_PostAction(this,"com.hbcc.oggs.action.POSTDYNAMIC");
			finish();
		}
	}
	// ***************************************************点击事件处理-end*****************************************
	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		// A gap of more than 300 px between the root view and this layout is taken as the keyboard
		// being open; e.g. 1920 − 1100 = 820 > 300 shows the button row. With the keyboard closed,
		// the row stays only while the emoji panel is open.
		if (rlRoot.getRootView().getHeight() - rlRoot.getHeight() > 300) {
			llButton.setVisibility(View.VISIBLE);
			isShowSmile = true;
		} else {
			if (llFaceContainer.getVisibility() == View.GONE) {
				isShowSmile = true;
				llButton.setVisibility(View.GONE);
			} else {
				isShowSmile = false;
				llButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the screen, including from the mention and class pickers, always resets to
		// keyboard mode.
		isShowSmile = true;
		llFaceContainer.setVisibility(View.GONE);
		ivAssociate.setVisibility(View.VISIBLE);
		ivSmile.setImageResource(R.drawable.emoji_smil);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each picker's result code must equal its request code: 100 for a mention, 200 for a
		// class.
		if (requestCode == 100 && resultCode == 100) {
			if (data.getExtras() != null) {
				ClassInformationDetialModel info = (ClassInformationDetialModel) data.getExtras().getSerializable("data");
				for(int i = 0;i<classInfoList.size();i++){
					// A name card already mentioned is ignored, so picking the same person twice
					// changes nothing.
					if(classInfoList.get(i).getNameCard().equals(info.getNameCard())){
						return;
					}
				}
				classInfoList.add(info);
				// Inserted as "@" + name card + a space in green; contactList keeps the trimmed
				// form, e.g. "@Li " is stored as "@Li".
				String consting = "@"+info.getNameCard() + " ";
				SpannableString span = new SpannableString(consting);
				span.setSpan(new ForegroundColorSpan(Color.parseColor("#34CD75")), 0, consting.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				edComment.append(span);
				edComment.getTextColors();

				contactList.add(consting.trim());
			}
		} else if (requestCode == 200 && resultCode == 200) {
			if (data.getExtras() != null) {
				classInfo = (DefaultClassModel) data.getExtras().getSerializable("data");
				tvClass.setText(getString(R.string.send_to) + classInfo.getSchoolName() + "  " + classInfo.getGradeName()
						+classInfo.getClassName() + "  (" + classInfo.getSchoolYear() + "级)");
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// On delete, if the text after the last "@" equals a stored mention, the whole mention is
		// removed at once. Because inserted mentions end with a space, this matches only after
		// that space is gone: with "hi @Li", subString "@Li" matches and text from index 3 to the
		// end is removed, leaving "hi ". Returning false leaves the key to the EditText's own
		// handling.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			String content = edComment.getText().toString();
			if (content.contains("@")) {
				int location = content.lastIndexOf("@");
				String subString = content.substring(location, content.length());
				String deleteString = "";
				for (int i = 0; i < contactList.size(); i++) {
					String contactName = contactList.get(i).trim();
					if (subString.equals(contactName)) {
						deleteString = contactName;
						break;
					}
				}
				if (!TextUtils.isEmpty(deleteString)) {
					edComment.getText().delete(location, content.length());
					contactList.remove(deleteString);
					for (int i = 0; i < classInfoList.size(); i++) {
						// Drops the leading "@" and compares with name cards, removing only the
						// first matching user.
						if(deleteString.subSequence(1, deleteString.length()).toString().trim().equals(classInfoList.get(i).getNameCard())){
							classInfoList.remove(classInfoList.get(i));
							return false;
						}
					}
					return false;
				}
			}
		}
		return false;
	}

	@Override
	public void clickButton(int direction, int type) {
		// Direction 0 hides the keyboard and closes the screen; direction 1 only dismisses the
		// dialog.
		switch (direction) {
		case 0:
			MultiDialog.getInstance().dimissDialog();
			EmojiUtil.getInstance().hideKeyboard();
			finish();
			break;
		case 1:
			MultiDialog.getInstance().dimissDialog();
			break;
		default:
			break;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回点击事件
		// 退出此次编辑？确定、取消
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed here and replaced by the quit-confirmation dialog.
			MultiDialog.getInstance().creatRequestDialog(this, getString(R.string.quit_this_editor), getString(R.string.cancel_str), getString(R.string.quit), 0);
			MultiDialog.getInstance().setiButtonClickListener(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void initView() {
		// Checks the TuSdk filter manager; the delegate's callback does nothing.
		TuSdk.checkFilterManager(mFilterManagerDelegate);
	}
	@Override
	public void onEventMainThread(EventBusModel mEventBusModel) {
		// Only events addressed to this activity's simple name are handled. Type -1 replaces every
		// image, -2 and -3 append a new image built from a TuSdkResult, and any other type is the
		// index of an existing image whose result is replaced in both lists.
		if (mEventBusModel != null && PublishedClassCircleActivity.class.getSimpleName().equals(mEventBusModel.getActivityName())) {
			if (-1 == mEventBusModel.getType()) {
				List<ImageModel> infos=( List<ImageModel>) mEventBusModel.getObj();
				data.clear();
				data.addAll(infos);
				alreadyExistsImageModelList.clear();
				alreadyExistsImageModelList.addAll(infos);
				MainApplication.getInstance().setInfo(alreadyExistsImageModelList);
				adapter.notifyDataSetChanged();
				
				
			} else if (-2 == mEventBusModel.getType()) {
				ImageModel info = new ImageModel();
				info.result=(TuSdkResult) mEventBusModel.getObj();
				data.add(info);
				alreadyExistsImageModelList.add(info);
				MainApplication.getInstance().setInfo(alreadyExistsImageModelList);
				adapter.notifyDataSetChanged();
				
			} else if (-3 == mEventBusModel.getType()) {
				ImageModel info = new ImageModel();
				info.result=(TuSdkResult) mEventBusModel.getObj();
				data.add(info);
				alreadyExistsImageModelList.add(info);
				MainApplication.getInstance().setInfo(alreadyExistsImageModelList);
				adapter.notifyDataSetChanged();
			} else {
				ImageModel info = (ImageModel) adapter.getItem(mEventBusModel.getType());
				info.result=(TuSdkResult) mEventBusModel.getObj();
				ImageModel modelInfo=alreadyExistsImageModelList.get(mEventBusModel.getType());
				modelInfo.result=(TuSdkResult) mEventBusModel.getObj();
				MainApplication.getInstance().setInfo(alreadyExistsImageModelList);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register call in onCreate.
		mEventBus.unregister(this);
	}
	//选择班级
	@OnClick(R.id.ll_send_to)
	private void selectClass(View view){
		// Class selection opens ChangeClassActivity with type 1; its result returns as request 200
		// in onActivityResult.
		if(classInfo == null){
			showHint("请先加入班级", R.drawable.error_icon);
		}else{
			startActivityForResult(new Intent(PublishedClassCircleActivity.this,
					ChangeClassActivity.class).putExtra("type", 1), 200);
		}
	}
}
