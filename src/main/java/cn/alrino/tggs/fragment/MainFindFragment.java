/*
 * Shows one banner image on this tab and decides what a tap on it does. onCreateView inflates the
 * layout and calls getBanner. The banner request's callback stores the returned list in cdata,
 * loads the first entry's image and attaches a click listener that reads cdata again at tap time.
 * A logged-out user gets a bottom dialog offering login or registration. A logged-in user either
 * opens the link in WebViewActivity or goes through getUrl, which fetches a URL, starts
 * CreditActivity and installs a static CreditsListener for it.
 */
package cn.alrino.tggs.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.CreditActivity;
import cn.alrino.tggs.activity.LoginActivity;
import cn.alrino.tggs.activity.RegisterActivity;
import cn.alrino.tggs.activity.WebViewActivity;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.bean.CommercialModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.ShareUrlModel;
import cn.alrino.tggs.dialog.GGSShareUtil;
import cn.alrino.tggs.dialog.PublicDialog;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.constant.Config;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFindFragment extends Fragment {
    private ImageView iv_banner;
    private View view;
    /**
     * Written by the banner callback and read again inside the click listener; only index 0 is
     * ever used, so any further entries the server returns are ignored.
     */
    private List<CommercialModel> cdata;
    /**
     * Created lazily in onCreateView and kept for the fragment's lifetime, so a recreated view
     * reuses the same dialog instead of building a new one.
     */
    private PublicDialog publicDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters are not resolved against
        // the container; the view is returned and attached by the fragment manager.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.main_find_fragment,
                null);
        if (publicDialog == null) {
            publicDialog = new PublicDialog(getActivity());
        }
        iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
        // Runs on every view creation, so coming back to this fragment after its view was
        // destroyed sends the banner request again.
        getBanner();
        return view;
    }

    /**
     * 获取banner信息
     */
    private void getBanner() {
        RequestParams params = new RequestParams();
        // Sends the JPush registration id with fixed position and appType values as query
        // parameters on a POST request.
        params.addQueryStringParameter("registrationId", JPushInterface.getRegistrationID(getActivity())); //极光推送id
        params.addQueryStringParameter("position", "2");
        params.addQueryStringParameter("appType", "2");
        // A new HttpUtils is built per call, so the Config.Out_time timeout and the 10000 ms (10
        // second) cache expiry apply only to this request.
        HttpUtils http = new HttpUtils(Config.Out_time);
        http.configCurrentHttpCacheExpiry(10000L);
        http.send(HttpRequest.HttpMethod.POST, Config.BANNER, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ResultModel result = JsonUtils.fromJson(
                                responseInfo.result, ResultModel.class);
                        // Any status other than 1 leaves the banner untouched and sets no click
                        // listener.
                        if (result.getStatus() != 1) {

                        } else {
                            try {
                                // The result object is turned back into text and reparsed so its
                                // "commercial" member can be decoded by Gson into a typed list; a
                                // missing "commercial" key makes getString throw JSONException,
                                // handled below.
                                JSONObject obj = new JSONObject(result.getResult()
                                        .toString());
                                cdata = (List<CommercialModel>) JsonUtils
                                        .fromJson(obj.getString("commercial"),
                                                new TypeToken<List<CommercialModel>>() {
                                                }.getType());
                                // A null or empty list keeps whatever image the layout shows and
                                // attaches no listener.
                                if (cdata == null || cdata.size() == 0) {
                                } else {
                                    ImageLoader.getInstance().displayImage(
                                            cdata.get(0).getImgUrl(),
                                            iv_banner,
                                            MainApplication.getInstance()
                                                    .getOptionsDefult());
                                    // The listener is attached only after a successful fetch, so
                                    // taps before data arrives do nothing.
                                    iv_banner.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            // The login state is checked at tap time, not when the
                                            // listener is set, so logging in later takes effect on
                                            // the next tap.
                                            if (UserSpService.isLogin()) {
                                                // Rechecks cdata because the field can be replaced
                                                // by a later fetch; a null or empty link skips all
                                                // navigation. Example: type "3" with a link opens
                                                // WebViewActivity with that link as the "url" extra,
                                                // type "2" calls getUrl and ignores the link's
                                                // value, and type "1" or any other value does
                                                // nothing.
                                                if (cdata != null
                                                        && cdata.size() != 0
                                                        && cdata.get(0).getLinkUrl() != null
                                                        && !"".equals(cdata.get(0).getLinkUrl())) {
                                                    if ("1".equals(cdata.get(0).getType())) {
                                                    } else if ("3".equals(cdata.get(0).getType())) {
                                                        startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", cdata.get(0).getLinkUrl()));
                                                    } else if ("2".equals(cdata.get(0).getType())) {
                                                        getUrl();
                                                    }
                                                }
                                            } else {
                                                // Shows the bottom dialog anchored to the fragment's
                                                // root view, then fills its two slots; each button
                                                // starts its activity first and then dismisses the
                                                // dialog.
                                                publicDialog.showBottomDialog(view);
                                                publicDialog.getmenuWindow().setFunone(
                                                        getString(R.string.login_str),
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Intent intent = new Intent(
                                                                        getActivity(),
                                                                        LoginActivity.class);
                                                                startActivity(intent);
                                                                publicDialog
                                                                        .menuDialogDismiss();
                                                            }
                                                        });
                                                publicDialog.getmenuWindow().setFuntwo(
                                                        getString(R.string.register),
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Intent intent = new Intent(
                                                                        getActivity(),
                                                                        RegisterActivity.class);
                                                                startActivity(intent);
                                                                publicDialog
                                                                        .menuDialogDismiss();
                                                            }
                                                        });
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                // Parse failures are only printed; the banner stays as it was.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

    /**
     * 获取积分商城链接并跳转
     */
    private void getUrl() {
        RequestParams params = new RequestParams();
        // The stored login token is the only parameter; reaching here already required
        // UserSpService.isLogin() to be true.
        params.addQueryStringParameter("token", UserSpService.getStirng("token"));
        HttpUtils http = new HttpUtils(Config.Out_time);
        http.configCurrentHttpCacheExpiry(10000L);
        http.send(HttpRequest.HttpMethod.POST,
                Config.GET_URL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The response may arrive after the fragment is detached, when
                        // getActivity() and startActivity would have no host, so the callback
                        // stops early.
                        if (!isAdded()) {
                            return;
                        }
                        ResultModel result = JsonUtils.fromJson(
                                responseInfo.result, ResultModel.class);
                        // Success is judged against Config.Status_Code_Ok; any other status starts
                        // nothing.
                        if (result.getStatus() == Config.Status_Code_Ok) {
                            // 获取成功
                            try {
                                JSONObject obj = new JSONObject(result.getResult()
                                        .toString());
                                // The target page comes from the result's "url" key, passed with
                                // two fixed string extras, navColor and titleColor.
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), CreditActivity.class);
                                intent.putExtra("navColor", "#191D28");
                                intent.putExtra("titleColor", "#ffffff");
                                intent.putExtra("url", obj.getString("url"));
                                startActivity(intent);

                                // Built after startActivity and stored in CreditActivity's static
                                // creditsListener field, so the new CreditActivity can call back
                                // here. Each successful getUrl replaces the previous listener, and
                                // the listener keeps references to this fragment for getActivity()
                                // and startActivity.
                                CreditActivity.CreditsListener c = new CreditActivity.CreditsListener() {
                                    @Override
                                    public void onShareClick(final WebView view,
                                                             final String shareUrl,
                                                             final String shareThumbnail, String shareTitle,
                                                             String shareSubtitle) {
                                        // 分享
                                        GGSShareUtil shareUtil = new GGSShareUtil(
                                                getActivity());
                                        // info must be set before shareDynamic so the share
                                        // carries the page's share URL; the title and thumbnail
                                        // come from the callback and the message text is fixed.
                                        shareUtil.info = new ShareUrlModel();
                                        shareUtil.info.setShareUrl(shareUrl);

                                        shareUtil.shareDynamic(view, shareTitle,
                                                "我在果币商城兑换了这个哦！赚积分赢好礼，快来果果树！", shareThumbnail,
                                                0, null, null);
                                    }

                                    @Override
                                    public void onLoginClick(WebView view, String currentUrl) {
                                        // 跳转到登录
                                        new AlertDialog.Builder(view.getContext())
                                                .setTitle("跳转登录")
                                                .setMessage("跳转到登录页面？")
                                                .setPositiveButton(
                                                        "是",
                                                        new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface arg0,
                                                                                int arg1) {
                                                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                                            }
                                                        }).setNegativeButton("否", null).show();
                                    }

                                    @Override
                                    public void onCopyCode(WebView view, String code) {
                                        // 复制优惠券号码
                                        new AlertDialog.Builder(view.getContext())
                                                .setTitle("复制券码").setMessage("已复制，券码为：" + code)
                                                .setPositiveButton("是", null)
                                                .setNegativeButton("否", null).show();
                                    }

                                    @Override
                                    public void onLocalRefresh(WebView view, String url) {
                                    }
                                };
                                CreditActivity.creditsListener = c;
                            } catch (JSONException e) {
                            }
                        } else {
                            // 获取失败
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

    /**
     * These lifecycle overrides only call the superclass and add no behaviour of their own.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
    public void onResume() {
        super.onResume();
    }

}
