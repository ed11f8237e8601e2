/*
 * Lets the user compose a school-circle post from text with emoji, a grid of images and a target
 * school. The school comes from the stored default class or from the chooser screen. Image picks
 * and edits arrive on the EventBus in onEventMainThread, which updates both the adapter's `data`
 * and alreadyExistsImageModelList and copies the latter into MainApplication. Releasing runs
 * publishedDynamic, which appends a PublishedDynamicModel to the "publicSchoolCircle" cache list,
 * starts UpLoadService, broadcasts and finishes. onGlobalLayout, showSmile, onClick and onResume
 * share the isShowSmile flag to switch between the soft keyboard and the emoji panel.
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
import android.view.ViewTreeObserver;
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

public class PublishedSchoolCircleActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, IButtonClickListener, IEventBusListerner {

    @ViewInject(R.id.top_control)
    private TopControl topcontrol;
    @ViewInject(R.id.rl_root)
    private RelativeLayout rlRoot;
    @ViewInject(R.id.ll_button)
    private LinearLayout llButton;
    @ViewInject(R.id.ll_face_container)
    private LinearLayout llFaceContainer;
    @ViewInject(R.id.ll_emoji)
    private LinearLayout llEmoji;
    private RelativeLayout.LayoutParams mLayoutParams;
    @ViewInject(R.id.tv_send_to)
    private TextView tvClass;
    @ViewInject(R.id.tv_remaining_words)
    private TextView tvRemainingWords;
    /**
     * True means the emoji panel is hidden, so the next tap on ivSmile opens it; false means the
     * panel is showing.
     */
    private Boolean isShowSmile = true;// 是否显示表情框
@ViewInject(R.id.sv)
    private ScrollView sv;

    @ViewInject(R.id.ed_comment)
    private EditText edComment;
    @ViewInject(R.id.iv_smile)
    private ImageView ivSmile;// 表情按钮
    @ViewInject(R.id.gv)
    private NoScrollGridView gv;

    @ViewInject(R.id.vPager)
    private ViewPager expressionViewpager;
    private DefaultClassModel schoolInfo;

    private PublishedDynamicAdapter adapter;

    /**
     * Backs the image grid; publishedDynamic casts every element to ImageModel, so only ImageModel
     * objects may be added.
     */
    private List<Object> data = new ArrayList<Object>();

    private EventBus mEventBus = EventBus.getDefault();

    /**
     * Created on the first release and reused on later calls; every field publishedDynamic needs
     * is set again on each call.
     */
    private PublishedDynamicModel info;

    // 已存在要发布的动态集合
    private ArrayList<ImageModel> alreadyExistsImageModelList = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_published_school_circle);
        ViewUtils.inject(this);
        // Must run after ViewUtils.inject, because it calls methods on the injected views.
        initActvityDate();
        // Paired with unregister in onDestroy; between the two calls, image events reach
        // onEventMainThread.
        mEventBus.register(this);
    }

    private void initActvityDate() {
        mPageName = getString(R.string.published_school_circle);
        topcontrol.setTitleText(getString(R.string.published_school_circle));
        topcontrol.setTxtLeftStr(getString(R.string.cancel_str));
        topcontrol.setTxtRightStr(getString(R.string.release));
        topcontrol.setTxtRightVisibility(View.VISIBLE);
        topcontrol.setTxtRightColor(Color.parseColor("#25D165"));
        topcontrol.setTxtRightClick(this);
        topcontrol.setTxtLeftClick(this);
        edComment.setOnClickListener(this);
        // Lets onGlobalLayout watch the root height on each layout pass to tell whether the soft
        // keyboard is up.
        rlRoot.getViewTreeObserver().addOnGlobalLayoutListener(this);

        EmojiUtil.getInstance().initData(this, llEmoji, expressionViewpager,
                edComment);
        // The handler is handed to the adapter; a message with what 1 removes the image at index
        // arg1.
        adapter = new PublishedDynamicAdapter(this, data, handler,
                1);
        gv.setAdapter(adapter);
        // Resets the application-wide image list to null; each later image event in
        // onEventMainThread sets it again.
        MainApplication.getInstance().setInfo(null);
        UserSpService.init(this);
        // A null result means the user has no default class, so release and school selection only
        // show a hint.
        schoolInfo = UserSpService.getDefaultClass();
        if (schoolInfo != null) {
            tvClass.setText(getString(R.string.send_to) + schoolInfo.getSchoolName());

        } else {
            tvClass.setText("请先加入学校");
        }

    }

    protected void initView() {
        // Checks the TuSdk filter manager; the delegate below is called once it is ready and does
        // nothing.
        TuSdk.checkFilterManager(mFilterManagerDelegate);
    }

    private FilterManager.FilterManagerDelegate mFilterManagerDelegate = new FilterManager.FilterManagerDelegate() {
        @Override
        public void onFilterManagerInited(FilterManager manager)
        {

        }
    };

    private List<String> picList = new ArrayList<String>();


    /**
     * Stops with a hint before caching anything if the trimmed text is empty; otherwise it fills
     * info, queues it and closes the screen.
     */
    private void publishedDynamic() {
        // 发布动态
        if (info == null)
            info = new PublishedDynamicModel();
        UserSpService.init(PublishedSchoolCircleActivity.this);
        info.setToken(UserSpService.getStirng("token"));
        info.setType(2);
        info.setTop(2);
        String content = edComment.getEditableText().toString().trim();
        if (content.length() > 0) {
            info.setContent(content);
        }else{
            showHint("请输入内容", R.drawable.error_icon);
            return;
        }
        // Requires a non-null schoolInfo; onClick checks this before calling.
        info.setSourceId(schoolInfo.getSchoolId());
        picList.clear();
        // An edited image contributes the path from its TuSdkResult, an unedited one its own path.
        // Example: [edited, plain] gives [result path, original path].
        for (int i=0;i<data.size();i++) {
            // This local ImageModel hides the field `info` inside the loop only.
            ImageModel info = (ImageModel) data.get(i);
            if (info.result != null) {
                picList.add(info.result.imageSqlInfo.path);
            } else {
                picList.add(info.path);
            }
        }
        info.setPicList(picList);
        info.setMsgType(2);
        info.setPostState(1);
        List< PublishedDynamicModel> mPublishedDynamicModel=null;
        // Read, append and write, so posts already in the cache under this key are kept alongside
        // the new one.
        if (CacheUtil.hasCache("publicSchoolCircle")) {
            mPublishedDynamicModel = (List<PublishedDynamicModel>) CacheUtil
                    .readCache("publicSchoolCircle");
        } else {
            mPublishedDynamicModel = new ArrayList<PublishedDynamicModel>();
        }
        mPublishedDynamicModel.add(info);
        CacheUtil.writeCache("publicSchoolCircle", mPublishedDynamicModel);
        // Runs after writeCache, so the new entry is already in the cache when the service starts.
        UpLoadService.startUpLoad(this, "UPLOAD_ALL", 0,
                2);
        SendBoradCast.SendBroadcast_PostAction(
                this, "com.hbcc.oggs.action.POSTDYNAMIC");
        finish();
    }

    // 选择学校
    @OnClick(R.id.tv_tag)
    private void selectSchool(View view) {
        // The chooser result comes back with request code 200, which onActivityResult checks.
        if (schoolInfo == null) {
            showHint("请先加入学校", R.drawable.error_icon);
            return;
        }
        startActivityForResult(new Intent(this, PublishedDynamicWithChooseSchoolActivity.class),
                200);
    }

    /**
     * Only `data` changes here; alreadyExistsImageModelList and the copy in MainApplication stay
     * as they are.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    data.remove(msg.arg1);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    ;

    @OnClick(R.id.iv_smile)
    public void showSmile(View view) {
        // Opening the panel hides the keyboard and turns the icon into a keyboard icon; closing
        // the panel reverses both.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right text button releases the post, but only once a school is known.
            case R.id.txt_right:
                if (schoolInfo == null) {
                    showHint("请先加入学校", R.drawable.error_icon);
                } else
                    publishedDynamic();
                break;
            // The left button asks for confirmation; clickButton receives the answer through the
            // listener set on the next line.
            case R.id.txt_left:
                MultiDialog.getInstance().creatRequestDialog(this, getString(R.string.quit_school), getString(R.string.cancel_str), getString(R.string.quit),
                        0);
                MultiDialog.getInstance().setiButtonClickListener(this);
                break;
            // A tap on the text field goes back to keyboard mode without changing keyboard
            // visibility itself.
            case R.id.ed_comment:
                isShowSmile = true;
                llFaceContainer.setVisibility(View.GONE);
                ivSmile.setImageResource(R.drawable.emoji_smil);
                break;
        }
    }

    @Override
    public void onGlobalLayout() {
        // A gap of more than 300 px between the root view and this layout counts as the keyboard
        // being up. Example: root 1920, layout 1100, gap 820, so the button bar shows. Otherwise
        // the bar stays only while the emoji panel is visible.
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
        // Always comes back in keyboard mode with the emoji panel closed.
        isShowSmile = true;
        llFaceContainer.setVisibility(View.GONE);
        ivSmile.setImageResource(R.drawable.emoji_smil);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 200; the chooser must put a
        // Serializable DefaultClassModel under the "data" extra.
        if (requestCode == 200 && resultCode == 200) {
            if (data.getExtras() == null) {
                return;
            }
            schoolInfo = (DefaultClassModel) data.getExtras().getSerializable("data");
            tvClass.setText(getString(R.string.send_to)
                    + schoolInfo.getSchoolName());
        }
    }

    @Override
    public void clickButton(int direction, int type) {
        // 0 confirms leaving (hide keyboard, finish) and 1 only closes the dialog; `type` is not
        // used.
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

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Back opens the same quit dialog as the cancel button and returns true, so the screen
        // does not close until clickButton's case 0.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MultiDialog
                    .getInstance()
                    .creatRequestDialog(this,
                            getString(R.string.quit_school),
                            getString(R.string.cancel_str),
                            getString(R.string.quit), 0);
            MultiDialog.getInstance().setiButtonClickListener(this);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onEventMainThread(EventBusModel mEventBusModel) {

        if (mEventBusModel != null) {
            // Picks come tagged with PublishedClassCircleActivity's simple name, edits with this screen's.
            if (PublishedClassCircleActivity.class.getSimpleName().equals(
                    mEventBusModel.getActivityName()) || PublishedSchoolCircleActivity.class.getSimpleName().equals(mEventBusModel.getActivityName())) {
                // -1 replaces the whole image list, -2 and -3 each append one new result, and any
                // other value is an index whose image gets a new result.
                if (-1 == mEventBusModel.getType()) {

                    List<ImageModel> infos = (List<ImageModel>) mEventBusModel.getObj();

                    // Both lists end up holding the same ImageModel objects, so a later edit by
                    // index changes one object seen by both.
                    data.clear();
                    data.addAll(infos);
                    alreadyExistsImageModelList.clear();
                    alreadyExistsImageModelList.addAll(infos);
                    MainApplication.getInstance().setInfo(alreadyExistsImageModelList);

                    adapter.notifyDataSetChanged();

                } else if (-2 == mEventBusModel.getType()) {
                    ImageModel images = new ImageModel();
                    images.result = (TuSdkResult) mEventBusModel.getObj();
                    data.add(images);
                    alreadyExistsImageModelList.add(images);
                    MainApplication.getInstance().setInfo(alreadyExistsImageModelList);
                    adapter.notifyDataSetChanged();
                } else if (-3 == mEventBusModel.getType()) {
                    ImageModel imageModel = new ImageModel();
                    imageModel.result = (TuSdkResult) mEventBusModel.getObj();
                    data.add(imageModel);
                    alreadyExistsImageModelList.add(imageModel);
                    MainApplication.getInstance().setInfo(alreadyExistsImageModelList);
                    adapter.notifyDataSetChanged();
                }else {
                    // The index must be valid in both the adapter and alreadyExistsImageModelList.
                    // Example: type 2 replaces the result of the third image.
                    ImageModel infos = (ImageModel) adapter.getItem(mEventBusModel.getType());
                    infos.result = (TuSdkResult) mEventBusModel.getObj();

                    ImageModel imageModel = alreadyExistsImageModelList.get(mEventBusModel.getType());
                    imageModel.result = (TuSdkResult) mEventBusModel.getObj();
                    MainApplication.getInstance().setInfo(alreadyExistsImageModelList);

                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEventBus.unregister(this);
    }
}
