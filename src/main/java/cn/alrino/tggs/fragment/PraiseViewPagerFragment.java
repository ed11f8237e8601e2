/*
 * Shows a list of praise messages with an empty-state panel, loading rows either from a local
 * message query on a worker thread or from a cache entry. onCreate reads two arguments: the
 * boolean "data" new-message flag and the int "type" that picks the source. onCreateView injects
 * the annotated views and calls initListView. initListView sets the visibility of the panels,
 * binds the adapter and starts a load when the list is empty or the flag is set. The worker thread
 * posts its rows to handler, which replaces data and switches the panels.
 */
package cn.alrino.tggs.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.DynamicInfoActivity;
import cn.alrino.tggs.adapter.HomeSchoolPraiseAdapter;
import cn.alrino.tggs.bean.MessageModel;
import cn.alrino.tggs.util.CacheUtil;
import cn.alrino.tggs.util.MessageUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PraiseViewPagerFragment extends Fragment {
    /**
     * Host activity saved in onAttach; it inflates the layout, builds the adapter and starts
     * DynamicInfoActivity.
     */
    private Context context;
    @ViewInject(R.id.iv_hint)
    private ImageView iv_hint;
    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;
    @ViewInject(R.id.listivew_item)
    private ListView listview;
    @ViewInject(R.id.ll_null)
    private LinearLayout ll_null;

    private HomeSchoolPraiseAdapter adapter;
    /**
     * Set from the arguments and cleared by handler after a non-empty load, so later view rebuilds
     * skip the query.
     */
    private boolean isNewMessage;
    /**
     * Kept across view rebuilds; the adapter wraps this same list, and the handler and the cache
     * branch refill it in place.
     */
    private List<Object> data = new ArrayList<Object>();
    /**
     * 0 loads through MessageUtil on a worker thread; any other value reads the cache.
     */
    private int type = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must return a bundle here; when a key is absent, it falls back to false or
        // 0.
        Bundle mBundle = getArguments();
        isNewMessage = mBundle.getBoolean("data", false);
        type = mBundle.getInt("type", 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.cocah_list_layout, null);
        // Fills the fields marked with ViewInject from this view, so it must run before
        // initListView touches them.
        ViewUtils.inject(this, view);
        initListView();

        return view;
    }

    /**
     * 初始化视图
     */
    public void initListView() {
        // The empty-state panel shows while there are no rows. The handler, or the cache branch
        // below, switches it once rows arrive.
        if (data.size() == 0) {
            ll_null.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage("drawable://2130839087", iv_hint);
            tv_hint.setText(getString(R.string.no_praise));
        } else {
            ll_null.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
        // The adapter is built once and reused when the view is rebuilt, since it wraps data.
        if (adapter == null) {
            adapter = new HomeSchoolPraiseAdapter(context, data);
        }
        adapter.setNewMsg(isNewMessage);
        listview.setAdapter(adapter);

        // The second clause reduces to the flag: 5 held rows with the flag false skip the load,
        // while the same rows with the flag true reload.
        if (data.size() == 0 || (data.size() != 0 && isNewMessage)) {
            if (type == 0) {//正常加載數據
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // The query runs off the main thread, and its result returns in a Message
                        // with what 1, so handler applies it on its own thread.
                        List<MessageModel> mList = new MessageUtil(context).queryAll("8,12");
                        Message msg = Message.obtain(handler);
                        msg.obj = mList;
                        msg.what = 1;
                        msg.sendToTarget();
                    }
                }.start();
            } else {//加载缓存数据
                // Cached rows replace those of the list the adapter already holds.
                if (CacheUtil.hasCache("tribepraiseviewpagerview")) {
                    @SuppressWarnings("unchecked")
                    List<MessageModel> list = (List<MessageModel>) CacheUtil.readCache("tribepraiseviewpagerview");

                    data.clear();
                    data.addAll(list);
                    adapter.notifyDataSetChanged();
                    if (data.size() != 0) {
                        ll_null.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_null.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                }

            }
        }

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This plain ListView has no header row, so the tapped position indexes the
                // adapter directly.
                MessageModel record = (MessageModel) adapter.getItem(position);
                context.startActivity(new Intent(context, DynamicInfoActivity.class).putExtra("pid", record.getPid()));
            }
        });


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Built with the fragment, it is bound to the looper of the thread that created the fragment;
     * messages other than what 1 are ignored.
     */
    public Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List<MessageModel> info = (List<MessageModel>) msg.obj;
                    // The loaded rows replace the old ones instead of adding to them.
                    data.clear();
                    for (int i = 0; i < info.size(); i++) {
                        data.add(info.get(i));
                    }
                    if (data.size() == 0) {
                        ll_null.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    } else {
                        ll_null.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        // Setting the adapter again makes the list view pick up the refilled rows.
                        listview.setAdapter(adapter);
                        isNewMessage = false;
                    }
                    break;
            }
        }
    };

}
