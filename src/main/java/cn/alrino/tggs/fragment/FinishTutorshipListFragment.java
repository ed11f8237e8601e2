/*
 * Fetches the user's finished tutoring sessions from the server and shows them in a
 * pull-to-refresh list, where each row opens a comment detail screen. The POST request starts in
 * onCreate, the list view is looked up in onActivityCreated, and the response callback fills the
 * list with a new adapter once the server reports success. Each row shows the duration, a
 * formatted end time, whether the session was rated, an avatar and a name.
 */
package cn.alrino.tggs.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.CoachCommentinfoActivity;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.TutorshipListModel;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.im.common.ui.TabFragment;
import cn.alrino.tggs.im.common.utils.ToastUtil;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.DateUtil;
import cn.alrino.tggs.util.ImageUtils;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.constant.Config;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 已完成辅导列表
 */
public class FinishTutorshipListFragment extends TabFragment {

    private PullToRefreshListView lv_tutorship;
    /**
     * Sent as the "type" query parameter to select finished sessions.
     */
    private final String FINISH_TYPE = "2";
    /**
     * Set by the response callback and read by the item click listener to find the pid of the
     * clicked session.
     */
    private  List<TutorshipListModel> data ;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_finish_tutor_list;
    }

    @Override
    protected void onTabFragmentClick() {

    }

    @Override
    protected void onReleaseTabUI() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assigned here, after the request from onCreate is already under way; the success
        // callback sets the adapter on it.
        lv_tutorship = (PullToRefreshListView)findViewById(R.id.lv_tutorship);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFinishTutorshipList();
    }

    /**
     * 获取已完成的辅导
     */
    private void getFinishTutorshipList() {
        // The token is read from UserSpService after init with the activity. It and FINISH_TYPE
        // are both sent as query string parameters even though the method is POST.
        UserSpService.init(getActivity());
        String token = UserSpService.getStirng("token");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("type", FINISH_TYPE);
        // Config.Out_time is passed to the HttpUtils constructor, and the request is sent with a
        // cache expiry of 10000L.
        HttpUtils http = new HttpUtils(Config.Out_time);
        http.configCurrentHttpCacheExpiry(10000L);
        http.send(HttpRequest.HttpMethod.POST, Config.GET_TUTORSHIP_STATUS_LIST, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        // Shows the base class's progress dialog; both failure and success dismiss
                        // it if it is still showing.
                        showRequestDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        ToastUtil.showMessage(R.string.no_connect);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                         ResultModel result = JsonUtils.fromJson(responseInfo.result,
                                ResultModel.class);
                        // Any other status is ignored without a message, which leaves the list
                        // without an adapter.
                        if(result.getStatus() == Config.Status_Code_Ok){

                            System.out.println(result.getResult().toString());
                            // The result field is turned back into a string and parsed as a list
                            // of TutorshipListModel, using a Gson TypeToken to keep the generic
                            // type.
                            data  = JsonUtils.fromJson(result.getResult().toString(), new TypeToken<List<TutorshipListModel>>() {}.getType());
                            FinishTutorshipListAdapter adapter = new FinishTutorshipListAdapter(getActivity(), data);
                            lv_tutorship.setAdapter(adapter);
                            lv_tutorship.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(getActivity(),
                                            CoachCommentinfoActivity.class);
                                    // The list's positions include one leading header row, so
                                    // position - 1 indexes data and the first session sits at
                                    // position 1.
                                    intent.putExtra("pid", data.get(position - 1).getPid());
                                    startActivity(intent);
                                }
                            });

                        }

                    }
                });

    }


    /**
     * Holds its own reference to the parsed list, and a null list counts as zero rows.
     */
    private class FinishTutorshipListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<TutorshipListModel> data;
        private Context context;

        public FinishTutorshipListAdapter(Context context ,List<TutorshipListModel> data) {
            inflater = LayoutInflater.from(context);
            this.data = data;
            this.context = context;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data == null ? 0 : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is supplied; in either case its
            // children are found through ViewHolder.get.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.finish_tutor_list_item, null);
            }
            // Images are cached in memory and on disc, drawn with RoundedBitmapDisplayer(100), and
            // man_64 is shown when the URL is empty. These options are rebuilt on every getView
            // call.
            DisplayImageOptions options2 = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).showImageForEmptyUri(R.drawable.man_64)
                    .cacheOnDisc(true)
                    .displayer(new RoundedBitmapDisplayer(100))
                    .build();

            ImageView avatar_iv = (ImageView)ViewHolder.get(convertView,R.id.avatar_iv);
            TextView update_time_tv = (TextView)ViewHolder.get(convertView,R.id.update_time_tv);
            TextView time_tv = (TextView)ViewHolder.get(convertView,R.id.time_tv);
            TextView nickname_tv = (TextView)ViewHolder.get(convertView,R.id.nickname_tv);
                TextView go_praise = (TextView)ViewHolder.get(convertView,R.id.go_praise);
            // The duration is parsed as an integer only to pad a single digit: "5" shows 时长: 05:00
            // and "12" shows 时长: 12:00.
            if (Integer.valueOf(data.get(position).getDuration()) < 10){
                time_tv.setText("时长: 0" + data.get(position).getDuration() + ":00");
            }else{
                time_tv.setText("时长: " + data.get(position).getDuration() + ":00");
            }

            // This default stays when the end time is not numeric or either DateUtil step throws.
            String endTime = "未知";
            try {
                endTime = DateUtil.toTime(
                        Long.valueOf(data.get(position).getEndTime()),
                        "yyyy-MM-dd HH:mm:ss");
                endTime = DateUtil.FormatBBSTime(endTime);
            } catch (Exception e) {

            }
            update_time_tv.setText(endTime);
            // Underlines the rating label and turns on anti-aliasing for its text.
            go_praise.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            go_praise.getPaint().setAntiAlias(true);
            // Only an isAssessd of exactly 1 counts as rated; every other value is shown as
            // unrated.
            if(data.get(position).getIsAssessd() == 1){
                go_praise.setText("(已评价)");
            }else{
                go_praise.setText("(未评价)");
            }
            ImageUtils.mImageLoader.displayImage(data.get(position).getHeadUrl(), avatar_iv, options2);
            nickname_tv.setText(data.get(position).getName());
            return convertView;
        }
    }
}
