/*
 * Shows a list of stored messages and opens a follow-up screen for some message types. onCreate
 * injects views, sets the title, binds the adapter to the data list, then runs initData. initData
 * reads an optional serialized "data" extra to decide the new-message flag, then queries
 * MessageUtil on a background thread. The result is posted to handler with what 1, which refills
 * data on the handler's thread and switches between the empty placeholder and the list.
 * isForeground follows onResume and onPause.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.DynamicAndHomeSchoolAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.MessageModel;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.util.MessageUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态消息
 */
public class DynamicMessageActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    @ViewInject(R.id.top_control)
    private TopControl topControl;
    @ViewInject(R.id.listivew_item)
    private ListView listview;
    @ViewInject(R.id.ll_null)
    private RelativeLayout ll_null;
    /**
     * 当前界面是否在前台运行
     */
    public static boolean isForeground = false;

    private DynamicAndHomeSchoolAdapter adapter;
    private List<Object> data = new ArrayList<Object>();
    /**
     * Set in initData when a "data" extra arrives, and cleared once a non-empty list has been
     * shown.
     */
    private boolean isNewMessage = false;
    /**
     * Created with the no-argument Handler constructor during construction, so it runs on the
     * thread that builds the activity. Views are touched only here, not in the worker thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // The object is the list returned by queryAll in initData's worker thread.
                    List<MessageModel> info = (List<MessageModel>) msg.obj;
                    data.clear();
                    for (int i = 0; i < info.size(); i++) {
                        data.add(info.get(i));
                    }
                    // An empty result hides the list and shows the ll_null placeholder instead.
                    if (data.size() == 0) {
                        ll_null.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    } else {
                        ll_null.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetInvalidated();
                        isNewMessage = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        ViewUtils.inject(this);
        initTopcontrol();
        initView();
        initData();
    }

    private void initData() {
        MessageModel info = null;
        try {
            // Any failure while reading the extra, such as a value of another type, is treated the
            // same as no extra.
            info = (MessageModel) getIntent().getSerializableExtra("data");
        } catch (Exception e) {
            info = null;
        }

        if (info != null) {
            isNewMessage = true;
        }
        // The flag reaches the adapter before the list is loaded.
        adapter.setNewMsg(isNewMessage);
        adapter.notifyDataSetChanged();
        // The query runs off the main thread, and only its result is handed back through handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                MessageUtil queryUnReadMessage = new MessageUtil(
                        DynamicMessageActivity.this);
                // The comma-separated type list is passed to queryAll as is. Types 9, 15 and 16
                // are the ones onItemClick acts on.
                List<MessageModel> list = queryUnReadMessage.queryAll("4,5,9,15,16");
                Message msg = Message.obtain(handler);
                msg.obj = list;
                msg.what = 1;
                msg.sendToTarget();
            }
        }.start();
    }

    private void initView() {
        // The adapter is built only once, around the data list that the handler refills.
        if (adapter == null) {
            adapter = new DynamicAndHomeSchoolAdapter(DynamicMessageActivity.this, data);
        }
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
    }

    private void initTopcontrol() {
        topControl.setTitleText(getString(R.string.notice));
        topControl.setIvBackVisibility(View.VISIBLE);
        mPageName = getString(R.string.notice);
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as the adapter index.
        MessageModel info = (MessageModel) adapter.getItem(position);
        int type = info.getType();

        Intent inten = null;
        // Types with no case here, such as 4 or 5, do nothing when tapped.
        switch (type) {
            case 9:
                inten = new Intent(DynamicMessageActivity.this, DynamicInfoActivity.class)
                        .putExtra("pid", info.getPid());
                startActivity(inten);
                break;
            case 15:
                inten = new Intent(DynamicMessageActivity.this, MyFansActivity.class);
                startActivity(inten);
                break;
            case 16:
                inten = new Intent(DynamicMessageActivity.this, MyAccountActivity.class);
                startActivity(inten);
                break;
        }

    }

}
