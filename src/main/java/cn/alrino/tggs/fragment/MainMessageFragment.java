package cn.alrino.tggs.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.ActivityNoticeActivity;
import cn.alrino.tggs.activity.CoachCommentinfoActivity;
import cn.alrino.tggs.activity.DynamicMessageActivity;
import cn.alrino.tggs.activity.HomeSchoolMessageActivity;
import cn.alrino.tggs.activity.LoginActivity;
import cn.alrino.tggs.activity.RegisterActivity;
import cn.alrino.tggs.activity.TribeActivity;
import cn.alrino.tggs.adapter.SystemMsgAdapter;
import cn.alrino.tggs.app.AppManager;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.bean.ChatModel;
import cn.alrino.tggs.bean.MessageCountModel;
import cn.alrino.tggs.bean.MessageModel;
import cn.alrino.tggs.bean.NewTutorShipListModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.dialog.BottomDialog;
import cn.alrino.tggs.im.common.CCPAppManager;
import cn.alrino.tggs.im.common.utils.ToastUtil;
import cn.alrino.tggs.interfaces.IChatMessageListerner;
import cn.alrino.tggs.interfaces.ITopIntentClickListener;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.ChatMessageUtil;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.MessageUtil;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message tab. It shows four module badges with counts and the latest info per slot, a system
 * notice, and a chat list. It also handles the adapter's top-item and chat-item clicks.
 */
public class MainMessageFragment extends Fragment implements ITopIntentClickListener, IChatMessageListerner {
    private Context context;
    private Activity activity;
    /**
     * 首页消息提示的list
     */
    private List<Object> data, topData;
    @ViewInject(R.id.lv_sys_msg)
    private ListView lv_sys_msg;
    @ViewInject(R.id.dl)
    private LinearLayout dl;
    /**
     * 首页消息提示的适配器
     */
    private SystemMsgAdapter msgAdapter;
    /**
     * 模块类型
     */
    private int moduleType;
    /**
     * 消息实体模型
     */
    private MessageModel messageModel = null;
    /***
     * MessageCountModel的集合
     */
    private Map<Integer, MessageCountModel> countMap =
            Collections.synchronizedMap(new HashMap<Integer, MessageCountModel>());
    /***
     * MessageModel的集合
     */
    private Map<Integer, MessageModel> infoMap =
            Collections.synchronizedMap(new HashMap<Integer, MessageModel>());
    /**
     * 底部提示框
     */
    private BottomDialog menuWindow;
    /**-------------------------------------极光推送-------------------------------------*/
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public static boolean isForeground = false;
    private MessageReceiver mMessageReceiver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerMessageReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.activity_system_messages, null);
        ViewUtils.inject(this, view);
        initView();
        initData();
        return view;
    }

    /**
     * Both callbacks go to this fragment. The lists start empty until the first queries finish.
     */
    private void initView() {
        data = new ArrayList<Object>();
        topData = new ArrayList<Object>();
        msgAdapter = new SystemMsgAdapter(context);
        msgAdapter.setmIChatMessageListerner(this);
        lv_sys_msg.setAdapter(msgAdapter);
        msgAdapter.setTopIntentClickListener(this);
    }

    /**
     * 初始化Adapter里的count
     */
    private void initCount() {
        int size = countMap.size();
        // Counts are applied only when all four slots 1..4 exist. querryDate always writes keys
        // 1..4, even with null values, so after any query the size is 4. Before the first query it
        // is 0 and every badge is reset to 0.
        if (size == 4) {
            for (int i = 1; i <= size; i++) {
                MessageCountModel info = countMap.get(i);
                switch (i) {
                    case 1: // 动态
                        try {
                            // A null slot, a null or empty count, or non-numeric text all throw
                            // inside this try and fall back to 0, so one bad slot never blocks the
                            // other three.
                            int count = Integer.valueOf(info.getCount());
                            msgAdapter.setDynamiCount(count);
                        } catch (Exception e) {
                            msgAdapter.setDynamiCount(0);
                        }
                        break;
                    case 2: // 家校互联
                        try {
                            int count = Integer.valueOf(info.getCount());
                            msgAdapter.setHomeschoolCount(count);
                        } catch (Exception e) {
                            msgAdapter.setHomeschoolCount(0);
                        }
                        break;
                    case 3: // 部落
                        try {
                            int count = Integer.valueOf(info.getCount());
                            msgAdapter.setQuestionsCount(count);
                        } catch (Exception e) {
                            msgAdapter.setQuestionsCount(0);
                        }
                        break;
                    case 4: // 活动通知
                        try {
                            int count = Integer.valueOf(info.getCount());
                            msgAdapter.setActivityCount(count);
                        } catch (Exception e) {
                            msgAdapter.setActivityCount(0);
                        }
                        break;

                    default:
                        break;
                }
            }
        } else {
            msgAdapter.setDynamiCount(0);
            msgAdapter.setHomeschoolCount(0);
            msgAdapter.setQuestionsCount(0);
            msgAdapter.setActivityCount(0);
        }
        msgAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String messge = arguments.getString("message");
            String extras = arguments.getString("extras");
            if (!TextUtils.isEmpty(messge) || TextUtils.isEmpty(extras)) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("messge", messge);
                bundle.putString("extras", extras);
                msg.setData(bundle);
                msgHandler.sendMessage(msg);
            }
        }

    }

    /***
     * 异步查询消息数量并刷新
     */
    private void querryDate() {
        new Thread() {
            public void run() {
                try {
                    // Slot numbers are shared with initCount and topClick: 1 dynamic, 2
                    // home-school, 3 tribe, 4 activity notice. A null count leaves that slot's
                    // info null.
                    for (int i = 1; i <= 4; i++) {
                        MessageUtil util = new MessageUtil(context);
                        MessageCountModel countDate = util.getCountDate(i);
                        countMap.put(i, countDate);
                        MessageModel info = null;
                        if (countDate != null) {
                            info = util.queryOne(countDate);
                        }
                        infoMap.put(i, info);
                    }
                } catch (Exception e) {
                    // Any failure overwrites all four slots with null, which keeps the map at size
                    // 4, so initCount shows zeros instead of stale counts.
                    for (int i = 1; i <= 4; i++) {
                        countMap.put(i, null);
                        infoMap.put(i, null);
                    }
                }
                Message msg = Message.obtain(msgHandler);
                msg.what = 1;
                msg.sendToTarget();
                // 通知系统消息刷新
                Message msgs = Message.obtain(msgHandler);
                // If this notice query throws, the error is dropped after message 1 was already
                // sent, and no message 2 follows.
                try {
                    MessageUtil util = new MessageUtil(context);
                    MessageModel info = util.queryOne(1);
                    msgs.what = 2;
                    msgs.obj = info;
                    msgs.sendToTarget();
                } catch (Exception e) {
                }
            }

            ;
        }.start();

    }

    /**
     * UI线程交互
     */
    public Handler msgHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // what 1 reapplies the four counts, what 2 shows the latest notice (a null notice is
            // ignored), and what 3 replaces the chat list.
            switch (msg.what) {
                case 1:
                    initCount();
                    break;
                case 2:
                    MessageModel info = (MessageModel) msg.obj;
                    if (info != null) {
                        msgAdapter.setNotice(info);
                        msgAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    List<ChatModel> mChatModel = (List<ChatModel>) msg.obj;
                    // The same data list is cleared and refilled, then handed back to the adapter,
                    // so the adapter holds this list instance.
                    data.clear();
                    data.addAll(mChatModel);
                    msgAdapter.setData(data);
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * 广播接收器
     */
    public class MessageReceiver extends BroadcastReceiver {
        private Handler handler;

        public MessageReceiver(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type extra reads as 0. Types 0 and 2 reload counts, 1 closes the four
            // module screens, 3 reloads the chat list, and any other value does nothing.
            if (intent.getIntExtra("type", 0) == 0) {
                querryDate();
            } else if (1 == intent.getIntExtra("type", 0)) {
                AppManager.getAppManager().finishActivity(
                        DynamicMessageActivity.class);
                AppManager.getAppManager().finishActivity(
                        HomeSchoolMessageActivity.class);
                AppManager.getAppManager().finishActivity(TribeActivity.class);
                AppManager.getAppManager().finishActivity(
                        ActivityNoticeActivity.class);
            } else if (2 == intent.getIntExtra("type", 0)) {
                querryDate();
            } else if (3 == intent.getIntExtra("type", 0)) {
                queryChatDate();
            }
        }
    }

    /**
     * Uses the context set in onAttach, so this must run after attach, as it does from
     * onActivityCreated. The matching unregister happens in onDestroy.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver(msgHandler);
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        context.registerReceiver(mMessageReceiver, filter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onCreateView, the worker threads and the receiver all read context and activity, so they
        // rely on these being set here first.
        context = activity;
        this.activity = activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both counts and chat entries are reloaded every time the fragment resumes, so returning
        // from a module screen refreshes the badges.
        querryDate();
        queryChatDate();
    }

    /**
     * Types 1..4 map to slot index and model string as 1 to "1", 2 to "4", 3 to "6", 4 to "3". For
     * any other type, index stays 1 and model stays "", and the reset below still runs with those
     * values.
     */
    @Override
    public void topClick(int type) {
        Intent intent = null;
        if (CheckUserLogin()) {
            intent = new Intent();
            int index = 1;
            String model = "";
            MessageModel info = null;
            switch (type) {
                case 1: // 动态
                    intent.setClass(context, DynamicMessageActivity.class);
                    try {
                        info = infoMap.get(1);
                        if (info != null)
                            intent.putExtra("data", info);
                    } catch (Exception e) {
                    }
                    startActivity(intent);
                    index = 1;
                    model = "1";
                    break;
                case 2: // 家校互联
                    intent.setClass(context, HomeSchoolMessageActivity.class);
                    try {
                        info = infoMap.get(2);
                        if (info != null) {
                            intent.putExtra("data", info);
                        }
                    } catch (Exception e) {
                    }
                    index = 2;
                    model = "4";
                    startActivity(intent);
                    break;
                case 3: // 部落
                    intent.setClass(context, TribeActivity.class);
                    try {
                        info = infoMap.get(3);
                        if (info != null)
                            intent.putExtra("data", info);
                    } catch (Exception e) {
                    }
                    index = 3;
                    model = "6";
                    startActivity(intent);
                    break;
                case 4: // 活动通知
                    intent.setClass(getActivity(), ActivityNoticeActivity.class);
                    try {
                        info = infoMap.get(4);
                        if (info != null)
                            intent.putExtra("data", info);
                    } catch (Exception e) {
                    }
                    startActivity(intent);
                    // 更新Count
                    index = 4;
                    model = "3";
                    break;

                default:
                    break;
            }
            // 修改Map中的count
            infoMap.put(index, null);
            countMap.put(index,
                    new MessageCountModel(index, 0, "", model, ""));
            // 修改数据库里的count
            final MessageCountModel messageCountModel = new MessageCountModel(
                    index, 0, "", model, "");
            new Thread() {
                public void run() {
                    MessageUtil util = new MessageUtil(context);
                    util.updateCountData(messageCountModel);
                }

                ;
            }.start();
        }
        // This broadcast is sent whether or not the login check passed.
        intent = new Intent("DefaultActivity");
        intent.putExtra("type", 3);
        context.sendBroadcast(intent);
    }

    /**
     * 检查用户登录
     */
    private boolean CheckUserLogin() {
        // When not logged in, the dialog is shown first and its two buttons are set afterwards,
        // because menuWindow is created inside showBottomDialog.
        if (!UserSpService.isLogin()) {
            showBottomDialog(dl);
            menuWindow.setFunone(getString(R.string.login_str), loginListener);
            menuWindow.setFuntwo(getString(R.string.register), regListener);
            return false;
        }
        return true;
    }

    protected void showBottomDialog(View view) {
        // The window is dimmed to 0.5 while the dialog is up. The dismiss listener restores it to
        // 1 however the dialog closes.
        backgroundAlpha(0.5f);
        menuWindow = new BottomDialog(activity);
        menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        menuWindow.setOnDismissListener(new menuDismissListener());
    }

    public class menuDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    private void closeMenuWindow() {
        // menuWindow exists only after a failed login check, so both the null check and the
        // showing check are needed.
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
    }

    private View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoLoginActivity();
        }
    };
    private View.OnClickListener regListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, RegisterActivity.class);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
            closeMenuWindow();
        }
    };

    private void gotoLoginActivity() {
        Intent intent = new Intent(activity, LoginActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
        closeMenuWindow();
    }

    /**
     * Failures are swallowed, so the chat list keeps its previous content when the query throws.
     */
    private void queryChatDate() {
        new Thread() {
            public void run() {
                try {
                    ChatMessageUtil util = new ChatMessageUtil(context);
                    List<ChatModel> chatModelList = util.getChatModelList();
                    Message msgs = Message.obtain(msgHandler);
                    msgs.what = 3;
                    msgs.obj = chatModelList;
                    msgs.sendToTarget();
                } catch (Exception e) {
                }
            }

            ;
        }.start();

    }

    @Override
    public void itemClick(ChatModel info) {
        int module = info.getModule();
        // Entries open only after the IM service has started. Otherwise a toast is shown and
        // nothing is marked read.
        if (!MainApplication.getInstance().isYunTxSucceed()) {
            ToastUtil.showMessage("功能维护中,请稍后重试!");
            return;
        }
        // In module 0, from "3" returns before anything is marked read. For every other module-0
        // entry, the read update, the list reload and the broadcast below run, even when no screen
        // was opened.
        if (module == 0) {
            NewTutorShipListModel mNewTutorShipListModel = info.getmNewTutorShipListModel();
            String from = info.getFrom();
            if ("3".equals(from)) {
                // from为3的消息不做处理
                return;
            } else if ("6".equals(from) || "7".equals(from) || "8".equals(from)) {
                // 当消息类型为微导师学情评语消息,from为6,进入微导师学情
                // 当消息类型为微导师日常评语消息,from为7,进入微导师日常
                // 当消息类型为微导师核心评语消息,from为8,进入微导师核心
                if (null != mNewTutorShipListModel) {
                    MainApplication.getInstance().setPid(mNewTutorShipListModel.getPid());
                    startActivity(new Intent(context, CoachCommentinfoActivity.class)
                            .putExtra("pid", mNewTutorShipListModel.getPid())
                            .putExtra("contactid", info.getVoipAccount())
                            .putExtra("username", info.getTeacherName()));
                }
            } else {
                // A plain chat is opened only when both the tutorship model and its user are
                // present.
                if (mNewTutorShipListModel != null
                        && mNewTutorShipListModel.getUser() != null) {
                    MainApplication.getInstance().setPid(mNewTutorShipListModel.getPid());
                    CCPAppManager.startIMChattingActionFromJPushReceiver(context,
                            info.getVoipAccount(), info.getNickName(), info.getFrom(),
                            info.getmNewTutorShipListModel());
                }
            }
            // 更新消息状态为已读状态
            ChatMessageUtil util = new ChatMessageUtil(context);
            util.updateTurshipCount();
            // 重新查询数据重新刷新adapter
            queryChatDate();
            // 更新消息通知
            Intent intent = new Intent("DefaultActivity");
            intent.putExtra("type", 3);
            context.sendBroadcast(intent);
        } else if (module == 1) {
            String kind = info.getKind();
            if ("1".equals(kind)) {
                // 自由聊天,module = 1,kind = 1
                MainApplication.getInstance().setPid(null);
                CCPAppManager
                        .startIMChattingAction(context, info.getVoipAccount(), info.getNickName(),
                                info.getFrom());
            } else if ("2".equals(kind)) {
                // 微导师消息,module = 1,kind = 2
                getTutorInfo(info.getPid(), info.getFrom());
            }
        }
    }

    /**
     * 获取导师信息并进入聊天界面
     *
     * @param pid
     * @param from
     */
    private void getTutorInfo(String pid, final String from) {
        UserSpService.init(context);
        String token = UserSpService.getStirng("token");

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("pid", pid);
        // 10000 ms timeout for this request.
        HttpUtils http = new HttpUtils(Config.Out_time);
        // 表示已缓存写入后10000毫秒时间内有效
        http.configCurrentHttpCacheExpiry(10000);
        http.send(HttpRequest.HttpMethod.POST, Config.GET_TUTOR_INFO, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        ToastUtil.showMessage(R.string.no_connect);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ResultModel result =
                                JsonUtils.fromJson(responseInfo.result, ResultModel.class);
                        // Only status 1 opens the chat. The nested result is turned back into text
                        // with toString and parsed again as a tutorship model.
                        if (result.getStatus() == Config.Status_Code_Ok) {
                            NewTutorShipListModel newTutorShipListModel =
                                    JsonUtils.fromJson(result.getResult().toString(),
                                            NewTutorShipListModel.class);

                            // As in the other chat branches, the shared pid is set from the
                            // tutorship before the chat is started.
                            MainApplication.getInstance().setPid(newTutorShipListModel.getPid());

                            CCPAppManager.startIMChattingActionFromJPushReceiver(context,
                                    newTutorShipListModel.getUser().getVoipAccount(),

                                    newTutorShipListModel.getUser()
                                            .getName(),
                                    from, newTutorShipListModel);

                        }
                    }

                });
    }
}
