/*
 * Lets the user pick a saved bank card and request a withdrawal. The card comes back from
 * BindBankCardActivity through onActivityResult and sets pid. The confirm button checks pid and
 * the typed amount, then withdraw() hands a POST to Config.WITHDRAW to a BasePresenter, which
 * reports back through the IBaseView callbacks. bindData acts only when getRequestCode has stored
 * 8. It then shows the server's message in a tip dialog and sends broadcasts for the account and
 * tutorship screens.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.BankModel;
import cn.alrino.tggs.business.MyAccountBusiness;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.dialog.TipDialog;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

/**
 * 提现界面
 */
public class WithDrawActivity extends BaseActivity implements IBaseView{

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;

	@ViewInject(R.id.rl_debit_card)
	private RelativeLayout rl_debit_card;
	@ViewInject(R.id.tv_debit_card)
	private TextView tv_debit_card;

	@ViewInject(R.id.ed_withdrawal_amount)
	private EditText ed_withdrawal_amount;

	private String token;

	private BankModel bankModel;
	private String pid;
	/**
	 * Holds the trimmed text last typed into the amount field; withdraw() sends this string, not
	 * the parsed number.
	 */
	private String amount = "0";

	/**
	 * Set through getRequestCode and read by bindData to tell which reply it is handling.
	 */
	private int requestCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_draw);
		ViewUtils.inject(this);
		initActvityDate();
	}

	private void initActvityDate(){
		mPageName = getString(R.string.withdraw);

		topcontrol.setTitleText(getString(R.string.withdraw));
		topcontrol.setIvRightVisibility(View.VISIBLE);
		topcontrol.setIvRightIcon(R.drawable.rank_help);
		// The help icon opens WebViewActivity with the help page passed in the "url" extra.
		topcontrol.setIvRightClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WithDrawActivity.this, WebViewActivity.class).
						putExtra("url", "http://share.tutor-app.example:8888/services/Withdraw_Service.html"));
			}
		});

		UserSpService.init(this);
		token = UserSpService.getStirng("token");
	}
	
	@OnClick(R.id.btn_comfirm_withdraw)
	private void withDraw(View v){
		// pid is set only after a card is chosen in onActivityResult, so without a card no request
		// starts.
		if (TextUtils.isEmpty(pid)) {
			showHint(getString(R.string.please_select_withdraw_savings_card),R.drawable.error_icon);
			return;
		}

		amount = ed_withdrawal_amount.getText().toString().trim();
		// Text that does not parse, including an empty field, counts as 0: "12.5" parses to 12.5
		// and passes, while "0", "-3" or "abc" show the enter-amount hint.
		double value;
		try {
			value = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			value = 0;
		}
		if (value <= 0) {
			showHint(getString(R.string.please_enter_the_amount_of_withdrawals),R.drawable.error_icon);
			return;
		}
		withdraw();
	}

	@OnClick(R.id.rl_select_debit_card)
	private void selectDebitCard(View v){
		// Request code 100 here must match the check in onActivityResult.
		startActivityForResult(new Intent(WithDrawActivity.this, BindBankCardActivity.class), 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// Both the request and result codes must be 100 and data must be present; otherwise
			// the previous card and pid stay.
			if (resultCode == 100 && data != null) {
				bankModel = (BankModel) data.getSerializableExtra("data");
				// 显示银行名称和卡号后四位
				tv_debit_card.setText(bankModel.getBankName()
						+ "("
						+ bankModel.getCardNO().substring(bankModel.getCardNO().length() - 4,
								bankModel.getCardNO().length()) + ")");
				// Appending "" turns the pid value into the String sent as the pid parameter.
				pid = bankModel.getPid() + "";
			}
		}
	}
	
	private void withdraw() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("pid", pid);
		params.addQueryStringParameter("amount", amount);

		PresenterOption options = new PresenterOption();
		options.setRequestUrl(Config.WITHDRAW);
		// The 8 given to MyAccountBusiness is the same value that bindData compares requestCode
		// against.
		options.setBusiness(new MyAccountBusiness(8));
		options.setParams(params);

		options.setView(this);
		BasePresenter presenter = new BasePresenter(options);
		presenter.getDataFromWebServer(BasePresenter.POST);
	}

	@Override
	public void showLoading() {
		showRequestDialog();
	}

	@Override
	public void hideLoading() {
		// The guard makes this a no-op when no dialog exists or it is already closed.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void showFailure(String msg) {
		showHint(msg,R.drawable.error_icon);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void getRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object m) {
		if(m != null)
		{
			@SuppressWarnings("rawtypes")
			Map<Integer, Object> retObject = (Map<Integer, Object>) m;
			if(requestCode == 8)
			{
				// Index 0 of the result map carries the message shown in the tip dialog.
				String msg = (String)retObject.get(0);
				tDialog = TipDialog.creatRequestDialog(this, msg, getString(R.string.confrim_anther));
				TipDialog.txtclose.setTextColor(Color.parseColor("#535353"));
				TipDialog.txttip.setTextColor(Color.parseColor("#535353"));
				TipDialog.txttip.setTextSize(16);
				// Closing the tip finishes this screen and opens the transaction details screen.
				TipDialog.txtclose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						if (tDialog != null && tDialog.isShowing()) {
							tDialog.dismiss();
							WithDrawActivity.this.finish();
							startActivity(new Intent(WithDrawActivity.this, TransactionDetailsActivity.class));
						}
					}
				});
				// The same Intent is sent twice, first with action "MyAccountActivity" and then
				// with "ReserveTutorshipActivity", so receivers registered for either action are
				// notified once the reply arrives.
				Intent intent = new Intent();
				intent.setAction("MyAccountActivity");
				sendBroadcast(intent);

				intent.setAction("ReserveTutorshipActivity");
				sendBroadcast(intent);
				
			}
		}
	}

	@Override
	public void onTokenInvalidation() {
		// An invalid token sends the user to log in again through the base class.
		reLogin();
	}
	
}
