/*
 * Lets the user add a bank card in two steps: the typed card number is first sent to a bank-info
 * lookup, and the card is submitted only after that lookup has filled in the bank name for the
 * same number. Both requests go through a BasePresenter with this activity as the view. bindData
 * picks its branch by requestCode, which getRequestCode stores: 7 matches the lookup built with
 * MyAccountBusiness(7), and 6 matches the submit. The fields cardNoPortion, bankName and bankId
 * carry the lookup result over to the submit.
 */
package cn.alrino.tggs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.BankInfoModel;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class AddBankCardActivity extends BaseActivity implements IBaseView{
	
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.ed_savings_card_number)
	private EditText ed_savings_card_number;
	@ViewInject(R.id.ed_cardholder)
	private TextView ed_cardholder;
	@ViewInject(R.id.tv_bank)
	private TextView tv_bank;
	private int requestCode;
	private String token;
	private String cardNo;
	private String cardholder;
	private String bankId;
	private String bankName;
	private String cardNoPortion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_card);
		ViewUtils.inject(this);
		initActvityDate();
	}

	private void initActvityDate() {
		mPageName = this.getString(R.string.add_bank_card);
		topcontrol.setTitleText(this.getString(R.string.add_bank_card));
		topcontrol.setTxtRightVisibility(View.VISIBLE);
		topcontrol.setTxtRightStr(getString(R.string.submit));
		UserSpService.init(this);
		// The token is read once here and reused in both requests.
		token = UserSpService.getStirng("token");
		
		// The cardholder field is prefilled with the stored name, and its text at submit time is
		// what gets sent.
		ed_cardholder.setText(UserSpService.getStirng("name"));
	}
	
	@OnClick(R.id.rl_bank)
	private void selectBank(View v){
		cardNo = ed_savings_card_number.getText().toString().trim();
		if(TextUtils.isEmpty(cardNo)){
			showHint(getString(R.string.please_enter_your_bank_card), R.drawable.error_icon);
		}else{
			getBankinfo();
		}
	}
	
	@OnClick(R.id.txt_right)
	private void finish(View v){
		cardNo = ed_savings_card_number.getText().toString().trim();
		if(TextUtils.isEmpty(cardNo)){
			showHint(this.getString(R.string.please_enter_your_bank_card), R.drawable.error_icon);
		}else if(cardNo.length() < 16){
			showTipDialog(this.getString(R.string.please_input_savings_card_number), getString(R.string.confrim_anther));
		}else{
			// A new lookup is needed when none has succeeded yet or the number was edited since
			// the last one. For example, after number A is looked up and one digit is changed,
			// cardNo no longer equals cardNoPortion, so this tap only refreshes the bank and a
			// second tap submits.
			if(TextUtils.isEmpty(bankName) || !cardNo.equals(cardNoPortion)){
				getBankinfo();
			}else{
				cardholder = ed_cardholder.getText().toString().trim();
				addBankcard();
			}
		}
	}
	
	/**
	 * 提交
	 */
	private void addBankcard(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("cardNO", cardNo);
		params.addQueryStringParameter("cardholder", cardholder);
		params.addQueryStringParameter("bankId", bankId);
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.ADD_BANKCARD);
		option.setBusiness(new MyAccountBusiness(6));
		option.setParams(params);
		option.setView(this);
		BasePresenter addBankcardPresenter = new BasePresenter(option);
		// The submit is sent as POST, while the lookup below uses the presenter's default call.
		addBankcardPresenter.getDataFromWebServer(BasePresenter.POST);
	}
	
	/**
	 * 获取银行信息
	 */
	private void getBankinfo(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("cardNo", cardNo);
		// Recording the number and clearing bankName before sending keeps submit blocked until
		// this lookup's result reaches bindData.
		cardNoPortion = cardNo;
		bankName = null;
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GET_BANKINFO);
		option.setBusiness(new MyAccountBusiness(7));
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
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}

	@Override
	public void showFailure(String msg) {
		showHint(msg, R.drawable.error_icon);
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}

	/**
	 * 获取当前请求的ID
	 */
	@Override
	public void getRequestCode(int code) {
		requestCode = code;
	}

	/**
	 * 绑定数据
	 */
	@Override
	public void bindData(Object object) {
		if(null != object){
			Map<Integer, Object> map = (Map<Integer, Object>) object;
			// A non-empty message means the card was added: the page returns result 100 to its
			// caller and closes.
			if(requestCode == 6){//绑定银行卡
				String message = (String) map.get(0);
				if(!TextUtils.isEmpty(message)){
					showHint(message, R.drawable.complete_icon);
					setResult(100);
					finish();
				}
			}else if(requestCode == 7){
				BankInfoModel mBankInfoModel = (BankInfoModel) map.get(0);
				// A null model leaves bankName null, so the next tap on submit runs a new lookup.
				if(null != mBankInfoModel){
					tv_bank.setText(mBankInfoModel.getBankName());
					bankName = mBankInfoModel.getBankName();
					bankId = mBankInfoModel.getPid();
				}
			}
		}
	}

	@Override
	public void onTokenInvalidation() {
		reLogin();
	}
}
