/*
 * Collects a homework draft (text with emoji, a subject, one or more target classes and a picture
 * list) into one PublishedHomeworkModel and passes it on to PublishedHomeWorkNextActivity once the
 * text is valid. The subject comes from the "subject" cache or from SelectSubjectActivity, and
 * classes come from the stored default class or from SelectClassActivity. Pictures arrive as
 * EventBus events and are mirrored into the adapter's list and the application-wide info list.
 * Removals come back through the handler. Leaving by the left button or Back always goes through a
 * confirm dialog whose answer returns in clickButton.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.PublishedHomeworkAdapter;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.DefaultClassModel;
import cn.alrino.tggs.bean.EventBusModel;
import cn.alrino.tggs.bean.ImageModel;
import cn.alrino.tggs.bean.PublishedHomeworkModel;
import cn.alrino.tggs.bean.SubjectModel;
import cn.alrino.tggs.control.NoScrollGridView;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.dialog.MultiDialog;
import cn.alrino.tggs.event.EventBus;
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.interfaces.IEventBusListerner;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.CacheUtil;
import cn.alrino.tggs.util.EmojiUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PublishedHomeWorkActivity extends BaseActivity implements View.OnClickListener,IEventBusListerner,
		IButtonClickListener {
	private PublishedHomeworkAdapter adapter;
	
	/**
	 * True while the keyboard is the active input and the smile icon is shown; false while the
	 * emoji panel is open.
	 */
	private Boolean isShowSmile = true;
	/**
	 * Backing list shared with the grid adapter; it is also handed to the model as the picture
	 * list, so every change here must be followed by notifyDataSetChanged.
	 */
	private List<Object> data = new ArrayList<Object>();
	/**
	 * Mirrors the images in data and is published through MainApplication.setInfo after each image
	 * event.
	 */
	private ArrayList<ImageModel> alreadyExistsImageModelList = new ArrayList<ImageModel>();
	private ArrayList<DefaultClassModel> classList = new ArrayList<DefaultClassModel>();
	private SubjectModel mSubjectModel = null; // 科目Model

	/**
	 * Built up step by step (subject code, class ids, pictures, content) before being sent as the
	 * "data" extra.
	 */
	private PublishedHomeworkModel homeworkModel = new PublishedHomeworkModel();
	private EventBus mEventBus = EventBus.getDefault();
	private DefaultClassModel classInfo;

	@ViewInject(R.id.vPager)
	private ViewPager expressionViewpager;
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.ed_comment)
	private EditText edComment;
	@ViewInject(R.id.ll_emoji)
	private LinearLayout llEmoji;
	@ViewInject(R.id.ll_face_container)
	private LinearLayout llFaceContainer;
	@ViewInject(R.id.ll_button)
	private LinearLayout llButton;
	@ViewInject(R.id.rl_root)
	private RelativeLayout rlRoot;
	@ViewInject(R.id.iv_smile)
	private ImageView ivSmile;
	@ViewInject(R.id.sv)
	private ScrollView sv;
	@ViewInject(R.id.tv_subject)
	private TextView tv_subject;
	@ViewInject(R.id.gv)
	private NoScrollGridView gv;
	@ViewInject(R.id.tv_send_to)
	private TextView tv_send_to;
	@ViewInject(R.id.ll_class)
	private LinearLayout ll_class;
	/**
	 * Comma-joined class ids rebuilt from scratch by initClassLayout.
	 */
	private String classIds = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_published_home_work);
		ViewUtils.inject(this);
		// Views must be injected before this runs, since it configures the injected widgets.
		initActvityDate();
		// Registered here and unregistered in onDestroy, so image events only arrive while this
		// screen exists.
		mEventBus.register(this);
	}

	private void initActvityDate() {
		mPageName = getString(R.string.publish_home_work);
		topcontrol.setTitleText(getString(R.string.publish_home_work));
		topcontrol.setTxtLeftStr(getString(R.string.cancel_str));
		topcontrol.setTxtRightStr(getString(R.string.next_str));
		topcontrol.setTxtRightVisibility(View.VISIBLE);
		topcontrol.setTxtRightColor(Color.WHITE);
		topcontrol.setTxtRightClick(this);
		topcontrol.setTxtLeftClick(this);
		edComment.setOnClickListener(this);
		EmojiUtil.getInstance().initData(this, llEmoji, expressionViewpager,
				edComment);
		
		adapter = new PublishedHomeworkAdapter(this,
				data, handler, 0);
		gv.setAdapter(adapter);
		// Clears any image list left in the application object before this draft starts.
		MainApplication.getInstance().setInfo(null);
		UserSpService.init(this);
		classInfo = UserSpService.getDefaultClass();
		classList.clear();
		// With no default class, a placeholder row is shown instead, and sending is later blocked
		// because classList stays empty.
		if (classInfo != null) {
			classList.add(classInfo);
			 initClassLayout();
		} else {
			
			TextView tv = (TextView) View.inflate(this, R.layout.item_class_infos, null);
			ll_class.addView(tv);
			tv.setText("请先加入班级");
			tv_send_to.setText("");
		}
		// Reuses the last chosen subject so the model already carries its code.
		if (CacheUtil.hasCache("subject")) {
			mSubjectModel = (SubjectModel) CacheUtil.readCache("subject");
			tv_subject.setText(getString(R.string.subject_str) + mSubjectModel.getName());
			homeworkModel.setSubjects(mSubjectModel.getCode());
		} else {
			tv_subject.setText(getString(R.string.please_select_subject));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ed_comment:
			isShowSmile = true;
			llFaceContainer.setVisibility(View.GONE);
			ivSmile.setImageResource(R.drawable.emoji_smil);
			break;
			case R.id.txt_right:
				if (mSubjectModel == null) {
					showHint(getString(R.string.please_select_subject), R.drawable.error_icon);
					break;
				}
				if (classList.size() == 0) {
					showHint(getString(R.string.please_select_class), R.drawable.error_icon);
					break;
				}
				try {
					String edcomment=edComment.getText().toString();
					// Re-reading the GBK bytes as ISO8859_1 gives one char per byte, so
					// info.length() is the GBK byte count. For example, 5 Chinese characters give
					// 10.
					String info = new String(edcomment.getBytes("GBK"),"ISO8859_1");
							// Each break inside this try leaves the whole switch, so the screen
							// stays open and nothing is sent.
							if(edcomment != null && (edcomment.equals("") || edcomment.length() == 0)) {
								showHint("请输入作业内容", R.drawable.error_icon);
							break;
							}
					// The minimum is 10 characters and the maximum is 1600 bytes, which is 800
					// Chinese characters at most, as the hint text states.
					if (edcomment.length() < 10||info.length()>1600) {

							showHint("请输入10~800字的作业内容", R.drawable.error_icon);
						break;
					}
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Reached only when subject, class and text checks have passed.
				homeworkModel.setContent(edComment.getText().toString());
				startActivity(new Intent(this,
						PublishedHomeWorkNextActivity.class).putExtra("data",
						homeworkModel));
				break;
		case R.id.txt_left:
			MultiDialog.getInstance().creatRequestDialog(this,
					getString(R.string.quit_this_editor), getString(R.string.cancel_str), getString(R.string.quit), 0);
			MultiDialog.getInstance().setiButtonClickListener(this);
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and turned into the same quit confirmation as the left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MultiDialog.getInstance().creatRequestDialog(this,
					getString(R.string.quit_this_editor), getString(R.string.cancel_str), getString(R.string.quit), 0);
			MultiDialog.getInstance().setiButtonClickListener(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 添加表情
	@OnClick(R.id.iv_smile)
	public void showSmile(View view) {
		// Toggles between the emoji panel and the soft keyboard, swapping the icon to show which
		// one the next tap opens.
		if (isShowSmile) {
			isShowSmile = false;
			llFaceContainer.setVisibility(View.VISIBLE);
			EmojiUtil.getInstance().hideKeyboard();
			ivSmile.setImageResource(R.drawable.keyboard);
		} else {
			isShowSmile = true;
			llFaceContainer.setVisibility(View.GONE);
			EmojiUtil.getInstance().showKeyboard();
			ivSmile.setImageResource(R.drawable.emoji_smil);
		}
	}

	@OnClick(R.id.tv_subject)
	private void selectSubject(View view) {
		// Request code 100 is matched in onActivityResult together with result code 100.
		startActivityForResult(new Intent(this, SelectSubjectActivity.class),
				100);
	}

	@OnClick(R.id.ll_class)
	private void selectClass(View view) {
		// classInfo is only the stored default class; it gates whether choosing classes is allowed
		// at all.
		if (classInfo != null) {
			startActivityForResult(new Intent(this, SelectClassActivity.class), 200);
		} else {
			showHint("请先加入班级", R.drawable.error_icon);
		}
		
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Both request and result code must match. The chosen subject replaces the cached one so
		// the next visit starts with it.
		if (arg0 == 100 && arg1 == 100 && arg2.getExtras() != null) {
			mSubjectModel = (SubjectModel) arg2.getExtras().getSerializable(
					"data");
			CacheUtil.removeCache("subject");
			CacheUtil.writeCache("subject", mSubjectModel);
			tv_subject.setText(getString(R.string.subject_str) + mSubjectModel.getName());
			homeworkModel.setSubjects(mSubjectModel.getCode());
		} else if (arg0 == 200 && arg1 == 200 && arg2.getExtras() != null) {
			ArrayList<DefaultClassModel> defaultClassList = (ArrayList<DefaultClassModel>) arg2
					.getExtras().getSerializable("data");
			// An empty selection is ignored, keeping the previous classes and ids.
			if (defaultClassList.size() != 0) {
				classList.clear();
				classList.addAll(defaultClassList);
				initClassLayout();
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A message with what 1 removes the picture at index arg1 and pushes the shorter list
			// back into the model.
			case 1:
				data.remove(msg.arg1);
				adapter.notifyDataSetChanged();
				homeworkModel.setPicList(data);
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEventBus.unregister(this);
		
	};

	@SuppressWarnings("unchecked")
	@Override
	public void onEventMainThread(EventBusModel mEventBusModel) {
		if (mEventBusModel != null) {
			// Events addressed to other activities are skipped, and only types -1 and -2 are
			// handled.
			if("PublishedHomeWorkActivity".equals(mEventBusModel.getActivityName())){
				// Type -1 replaces the whole picture list with the given list.
				if (-1 == mEventBusModel.getType()) {
					List<ImageModel> infos = (List<ImageModel>) mEventBusModel.getObj();
					data.clear();
					data.addAll(infos);
					alreadyExistsImageModelList.clear();
					alreadyExistsImageModelList.addAll(infos);
					MainApplication.getInstance().setInfo(
							alreadyExistsImageModelList);
					adapter.notifyDataSetChanged();
				} else if (-2 == mEventBusModel.getType()) {
					ImageModel images = (ImageModel) mEventBusModel.getObj();
					data.add(images);
					alreadyExistsImageModelList.add(images);
					MainApplication.getInstance().setInfo(
							alreadyExistsImageModelList);
					adapter.notifyDataSetChanged();
		}
	}
			// Runs for every non-null event, so the model always gets the current list.
			homeworkModel.setPicList(data);
	}
	}
	
	private void initClassLayout() {
		// Rows and ids are rebuilt from scratch each time, so repeated calls never duplicate
		// entries.
		ll_class.removeAllViews();
		classIds = "";
		for (int i = 0; i < classList.size(); i++) {
			DefaultClassModel defaultClassModel = classList
					.get(i);
			TextView tv = (TextView) View.inflate(this, R.layout.item_class_infos, null);
			ll_class.addView(tv);
			// A row reads school, two spaces, grade plus class name, then the year in parentheses
			// followed by 级.
			tv.setText(defaultClassModel
					.getSchoolName()
					+ "  "
					+ defaultClassModel
							.getGradeName()
					+ defaultClassModel.getClassName() + "  (" + defaultClassModel.getSchoolYear() + "级)");
			// Commas go only between ids. For classes 3 and 7, the loop builds "3," and then
			// "3,7".
			if(i == classList.size()-1) {
				classIds += defaultClassModel.getClassId();
			} else {
				classIds += defaultClassModel.getClassId() + ",";
			}
		}
		homeworkModel.setClassIds(classIds);
	}

	@Override
	public void clickButton(int direction, int type) {
		// Direction 0 is the dialog's quit choice and closes this screen after hiding the
		// keyboard. Direction 1 only dismisses the dialog. The type argument is not used.
		switch (direction) {
		case 0:
			MultiDialog.getInstance().dimissDialog();
			EmojiUtil.getInstance().hideKeyboard();
			finish();
			break;
		case 1:
			MultiDialog.getInstance().dimissDialog();
			break;
		}
	}

}
