/*
 * Shows the details of one withdrawal. It first fills the screen from the TransactionDetailsModel
 * passed in the intent, then asks the server for the same record by pid and redraws with the
 * reply. The request runs through a BasePresenter built with this activity as its IBaseView, so
 * the loading, failure, token-expiry and data callbacks come back here. Both the intent data and
 * the server reply pass through setDate, which sets the status text, the amount sign, the bank,
 * the times and a three-step progress bar drawn by changStatus.
 */
package cn.alrino.tggs.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.TransactionDetailsModel;
import cn.alrino.tggs.business.MyAccountBusiness;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class WithDrawDetailActivity extends BaseActivity implements IBaseView{
	@ViewInject(R.id.top_control)private TopControl topcontrol;
	private String token;
    private TransactionDetailsModel info;
    /**
     * Shared by every timestamp on the screen; it formats to minute precision.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Holds the code last reported through getRequestCode; bindData uses its payload only when
     * this is 3.
     */
    private int                 requestCode;
    @ViewInject(R.id.tv_type)private TextView tv_type;
    @ViewInject(R.id.tv_bank_processing)private TextView tv_bank_processing;
    @ViewInject(R.id.tv_the_application_is_successful)private TextView tv_the_application_is_successful;
    @ViewInject(R.id.tv_funds_credited_into_account)private TextView tv_funds_credited_into_account;
    
    
    @ViewInject(R.id.iv_one)private ImageView iv_one;
    @ViewInject(R.id.iv_two)private ImageView iv_two;
    @ViewInject(R.id.iv_three)private ImageView iv_three;
    
    @ViewInject(R.id.line_one)private View line_one;
    @ViewInject(R.id.line_two)private View line_two;
    
    @ViewInject(R.id.tv_money)private TextView tv_money;
    
    @ViewInject(R.id.tv_bank_name)private TextView tv_bank_name;
    
    
    @ViewInject(R.id.tv_time_one)private TextView tv_time_one;
    @ViewInject(R.id.tv_time_two)private TextView tv_time_two;
    @ViewInject(R.id.tv_time_three)private TextView tv_time_three;
    
    @ViewInject(R.id.tv_with_draw_to)private TextView tv_with_draw_to;
    
    @ViewInject(R.id.tv_created_time)private TextView tv_created_time;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_draw_detail);
		ViewUtils.inject(this);
		// Must run before the request, because it loads the token and the intent model that
		// getTransactionRecordDetail reads.
		initActvityDate();
		getTransactionRecordDetail();
	}
	private void initActvityDate() {
		mPageName=getString(R.string.with_draw_detail);
		topcontrol.setTitleText(getString(R.string.transaction_details));
		UserSpService.init(this);
		token = UserSpService.getStirng("token");
		// The "data" extra is required: setDate and the request both dereference info without a
		// null check.
		info = (TransactionDetailsModel) getIntent().getSerializableExtra("data");
		setDate(info);
	}
	/**
	 * Draws the three-step progress: each stage's icon, the two connecting lines and the three
	 * labels. Status 1 highlights only the first label; 2 also highlights the second label and the
	 * first line; 3 highlights all of them. Any other value leaves the views as they were.
	 */
	private void changStatus(int Status){
		switch (Status) {
		case 1:
			iv_one.setImageResource(R.drawable.with_draw_ok);
			iv_two.setImageResource(R.drawable.with_draw_not_ok);
			iv_three.setImageResource(R.drawable.with_draw_not_ok);
			
			line_one.setBackgroundColor(Color.parseColor("#DADADA"));
			line_two.setBackgroundColor(Color.parseColor("#DADADA"));
			
			tv_the_application_is_successful.setTextColor(Color.parseColor("#2CCD70"));
			tv_bank_processing.setTextColor(Color.parseColor("#898989"));
			tv_funds_credited_into_account.setTextColor(Color.parseColor("#898989"));
			break;
		case 2:
			iv_one.setImageResource(R.drawable.with_draw_normal);
			iv_two.setImageResource(R.drawable.with_draw_ok);
			iv_three.setImageResource(R.drawable.with_draw_not_ok);
			
			line_one.setBackgroundColor(Color.parseColor("#2CCD70"));
			line_two.setBackgroundColor(Color.parseColor("#DADADA"));
			
			tv_the_application_is_successful.setTextColor(Color.parseColor("#2CCD70"));
			tv_bank_processing.setTextColor(Color.parseColor("#2CCD70"));
			tv_funds_credited_into_account.setTextColor(Color.parseColor("#898989"));
			break;
		case 3:
			iv_one.setImageResource(R.drawable.with_draw_normal);
			iv_two.setImageResource(R.drawable.with_draw_normal);
			iv_three.setImageResource(R.drawable.with_draw_ok);
			
			line_one.setBackgroundColor(Color.parseColor("#2CCD70"));
			line_two.setBackgroundColor(Color.parseColor("#2CCD70"));
			
			tv_the_application_is_successful.setTextColor(Color.parseColor("#2CCD70"));
			tv_bank_processing.setTextColor(Color.parseColor("#2CCD70"));
			tv_funds_credited_into_account.setTextColor(Color.parseColor("#2CCD70"));
			break;

		default:
			break;
		}
	}
	
	private void getTransactionRecordDetail() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		// The pid from the intent model selects which record the server returns.
		params.addQueryStringParameter("pid", info.getPid()+"");
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GET_TRANSACTION_RECORD_DETAIL);
		// bindData checks requestCode against this same value, 3.
		option.setBusiness(new MyAccountBusiness(3));
		option.setParams(params);
		option.setView(this);
		BasePresenter basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();
	}
	@Override
	public void showLoading() {
		showRequestDialog();
	}

	@Override
	public void hideLoading() {
		// Guarded because the dialog may never have been created or may already be closed.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void showFailure(String msg) {
		showHint(msg, R.drawable.error_icon);
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}

	@Override
	public void getRequestCode(int code) {
		requestCode = code;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object object) {
		if (null != object) {
			Map<Integer, Object> map = (Map<Integer, Object>) object;
			// Only under code 3 is key 0 read as a TransactionDetailsModel; other codes are
			// ignored.
			if(requestCode == 3){
				TransactionDetailsModel mTransactionDetailsModel = (TransactionDetailsModel) map.get(0);
				setDate(mTransactionDetailsModel);
			}
		}
	}

	@Override
	public void onTokenInvalidation() {
		reLogin();
	}
	/**
	 * Runs twice in a normal run: first with the intent data, then with the server reply. The
	 * status text, amount, bank name and withdraw info are each guarded. They keep their earlier
	 * text when the new status is outside 1–3, the type is outside 1–2, or the string is empty, so
	 * a second call overwrites only what it has.
	 */
	private void setDate(TransactionDetailsModel info) {
		int status = info.getStatus();
		if (1 == status) {
			tv_type.setText("申请成功");
		} else if (2 == status) {
			tv_type.setText("处理中");
		} else if (3 == status) {
			tv_type.setText("交易成功");
		}
		changStatus(status);
		
		// Type 1 shows the amount after a plus sign and type 2 after a minus sign. For example,
		// type 2 shows "-" followed by the amount.
		int type = info.getType();
		if (1 == type) {
			 tv_money.setText("+"+info.getAmount());
		} else if (2 == type) {
			 tv_money.setText("-"+info.getAmount());
		}
		
		String bankName = info.getBankName();
		if(!TextUtils.isEmpty(bankName)){
			tv_bank_name.setText(bankName);
		}
		// The three step times and the creation time below all use the same created time, read as
		// milliseconds since the epoch.
		tv_time_one.setText(sdf.format(new Date(info.getCreatedTime())));
		tv_time_two.setText(sdf.format(new Date(info.getCreatedTime())));
		tv_time_three.setText(sdf.format(new Date(info.getCreatedTime())));
		
		String withdrawInfo = info.getWithdrawInfo();
		if(!TextUtils.isEmpty(withdrawInfo)){
			tv_with_draw_to.setText(withdrawInfo);
		}
		
		tv_created_time.setText(sdf.format(new Date(info.getCreatedTime())));
	}

}
