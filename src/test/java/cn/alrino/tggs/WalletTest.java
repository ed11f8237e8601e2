package cn.alrino.tggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;
import backend.State;
import cn.alrino.tggs.activity.AddBankCardActivity;
import cn.alrino.tggs.activity.BindBankCardActivity;
import cn.alrino.tggs.activity.GetRecordActivity;
import cn.alrino.tggs.activity.MyAccountActivity;
import cn.alrino.tggs.activity.MyWalletActivity;
import cn.alrino.tggs.activity.TransactionDetailsActivity;
import cn.alrino.tggs.activity.WithDrawActivity;
import cn.alrino.tggs.activity.WithDrawDetailActivity;
import cn.alrino.tggs.dialog.TipDialog;

/** Wallet: balances, cash account, transactions, withdrawal, bank cards, coin records. */
public class WalletTest extends AppTest {
	/**
	 * Used by teacherWithCard and by the add-card test; the screens show it by its last four
	 * digits, 4567.
	 */
	static final String CARD = "6222020200001234567";


	/**
	 * texts skips any view that is not VISIBLE, together with its children, so only what the user
	 * sees is joined; the | separator lets the regexes tell neighbouring fields apart.
	 */
	static String shown(Activity a) {
		return String.join("|", texts(a.getWindow().getDecorView()));
	}

	static String shown(Dialog d) {
		return String.join("|", texts(d.getWindow().getDecorView()));
	}

	/** Pulls a list as a user's drag would: the listener the view was given is told. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	static void pull(PullToRefreshBase view, boolean up) throws Exception {
		// The listener is reached through PullToRefreshBase's private field, so this depends on
		// that field name. If the view was given no listener, l is null and the call throws; a
		// listener of another type fails the cast.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(view);
		if (up) {
			l.onPullUpToRefresh(view);
		} else {
			l.onPullDownToRefresh(view);
		}
	}

	/** The rows of a pull-to-refresh list, without its loading header and footer. */
	static int rows(ListView lv) {
		// Counts through the HeaderViewListAdapter's total, e.g. 10 data rows plus one loading
		// header and one footer give getCount 12, and 12 - 1 - 1 = 10.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** A teacher with 50 元 of income and a bound card. */
	static String teacherWithCard() throws Exception {
		// The income goes straight into the backend state, while the card goes through
		// user/addBankCard with bankId 1 as the app would send it. The result is a balance of 50
		// and one card, which pickCard and the withdrawal tests rely on.
		String token = loginAs(TEACHER);
		Server.get().state.addIncome(user(TEACHER), 50, "辅导收入");
		call("user/addBankCard", "token", token, "cardNO", CARD, "cardholder", "张敏", "bankId", "1");
		return token;
	}

	/** Picks the first card in the card list that the withdrawal screen opens. */
	static void pickCard(WithDrawActivity withdraw) throws Exception {
		tap(withdraw, R.id.rl_select_debit_card);
		// peek leaves the request in place so that next() can still take the started intent; the
		// peeked intent is needed later to route the result back.
		Intent asked = shadowOf(withdraw).peekNextStartedActivityForResult().intent;
		BindBankCardActivity cards = next(BindBankCardActivity.class);
		ListView lv = cards.findViewById(R.id.lv);
		waitFor("the cards", () -> lv.getAdapter().getCount() == 1);
		// Position 0 is the only card. The two activities were built separately, so the finished
		// list's result is handed to the withdrawal screen by hand.
		lv.performItemClick(null, 0, 0);
		assertTrue(cards.isFinishing());
		shadowOf(withdraw).receiveResult(asked, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
		assertEquals("中国工商银行(4567)", ((TextView) withdraw.findViewById(R.id.tv_debit_card)).getText().toString());
	}

	@Test
	public void walletShowsCashAndCoinsAndFollowsAWithdrawalToACard() throws Exception {
		teacherWithCard();
		// 30.5 coins appear in the wallet as 30.
		Server.get().state.addCoins(user(TEACHER), 30.5, "每日签到");
		MyWalletActivity wallet = start(MyWalletActivity.class);
		waitFor("the balances", () -> shown(wallet).contains("50.0元|果币|30个"));
		tap(wallet, R.id.lin_time_balance);
		MyAccountActivity account = next(MyAccountActivity.class);
		tap(account, R.id.btn_withdraw_cash);
		WithDrawActivity withdraw = next(WithDrawActivity.class);
		pickCard(withdraw);
		type(withdraw, R.id.ed_withdrawal_amount, "20");
		tap(withdraw, R.id.btn_comfirm_withdraw);
		// TipDialog's static text views are cleared after each test by forgetSingletons, hence the
		// null check before reading them.
		waitFor("the confirmation", () -> TipDialog.txttip != null && TipDialog.txttip.isShown()
				&& TipDialog.txttip.getText().toString().startsWith("提现申请已提交"));
		// By the time the dialog shows, the backend has taken 20 from 50. The wallet and account
		// screens, still open behind it, then show 30.0 without being restarted.
		assertEquals(30, user(TEACHER).cash, 0);
		waitFor("the wallet to follow", () -> shown(wallet).contains("30.0元"));
		waitFor("the account to follow", () -> shown(account).contains("余额|30.0"));
		TipDialog.txtclose.performClick();
		TransactionDetailsActivity details = next(TransactionDetailsActivity.class);
		waitFor("the withdrawal", () -> shown(details).contains("提现|"));
		// The regex needs this month's heading, then the -20.0 withdrawal with its status, and
		// after it the +50.0 income, so the newest entry comes first.
		assertTrue(shown(details), shown(details).matches(".*本月\\|提现\\|[^|]+\\|-20.0\\|申请成功\\|.*辅导收入\\|[^|]+\\|\\+50.0.*"));
	}

	@Test
	public void aTransactionRowOpensItsWithdrawalProgressAndTheListPages() throws Exception {
		String token = teacherWithCard();
		// The 50 from teacherWithCard, ten more incomes and one withdrawal make 12 transactions.
		// They load as a page of 10, then a page of 2, and a third pull finds nothing and toasts.
		for (int i = 1; i <= 10; i++) {
			Server.get().state.addIncome(user(TEACHER), i, "收入" + i);
		}
		call("user/withdraw", "token", token, "pid", "1", "amount", "12.5");
		TransactionDetailsActivity details = start(TransactionDetailsActivity.class);
		PullToRefreshListView lv = details.findViewById(R.id.lv);
		ListView rows = lv.getRefreshableView();
		waitFor("a page", () -> rows(rows) == 10);
		pull(lv, true);
		waitFor("the next page", () -> rows(rows) == 12);
		pull(lv, true);
		waitFor("the end", () -> "暂无数据".equals(toast()));
		// populateItems lays out the children so that getChildAt works. Position 1 is the first
		// data row after the loading header: the withdrawal, as the newest entry.
		shadowOf(rows).populateItems();
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		WithDrawDetailActivity progress = next(WithDrawDetailActivity.class);
		waitFor("the detail", () -> shown(progress).contains("中国工商银行(4567) 张敏"));
		assertTrue(shown(progress), shown(progress).contains("申请成功"));
		assertTrue(shown(progress).contains("-12.5"));
		assertTrue(shown(progress).contains("中国工商银行"));
	}

	@Test
	public void cashAccountShowsTodaysIncomeByDayAndPages() throws Exception {
		loginAs(TEACHER);
		// Incomes of 1 to 12 sum to 12 × 13 / 2 = 78, which today's income, the total and the
		// balance all show; the newest, number 12, heads today's group.
		for (int i = 1; i <= 12; i++) {
			Server.get().state.addIncome(user(TEACHER), i, "辅导收入" + i);
		}
		MyAccountActivity account = start(MyAccountActivity.class);
		ListView lv = account.findViewById(R.id.lv);
		waitFor("a page", () -> lv.getAdapter().getCount() == 10);
		assertTrue(shown(account), shown(account).contains("今日收入|78.0|累计收入|78.0|余额|78.0"));
		assertTrue(shown(account).contains("今天收入|辅导收入12|"));
		// The pull goes to sv, the screen's pull-to-refresh container, not to lv. The pull down
		// further on reloads from the start, so the count drops back from 12 to 10.
		pull(account.findViewById(R.id.sv), true);
		waitFor("the next page", () -> lv.getAdapter().getCount() == 12);
		pull(account.findViewById(R.id.sv), true);
		waitFor("the end", () -> "没有更多数据了".equals(toast()));
		pull(account.findViewById(R.id.sv), false);
		waitFor("the first page again", () -> lv.getAdapter().getCount() == 10);
	}

	@Test
	public void aWithdrawalNeedsACardAnAmountAndTheBalance() throws Exception {
		teacherWithCard();
		WithDrawActivity withdraw = start(WithDrawActivity.class);
		tap(withdraw, R.id.btn_comfirm_withdraw);
		assertEquals("请选择提现的储蓄卡", toast());
		pickCard(withdraw);
		// An empty string, 0 and a lone dot are each refused with the same toast.
		for (String amount : new String[] {"", "0", "."}) {
			type(withdraw, R.id.ed_withdrawal_amount, amount);
			tap(withdraw, R.id.btn_comfirm_withdraw);
			assertEquals("请输入提现金额", toast());
		}
		// 80 is more than the balance of 50, so the backend refuses; cash stays at 50, and its log
		// holds only the one income entry.
		type(withdraw, R.id.ed_withdrawal_amount, "80");
		tap(withdraw, R.id.btn_comfirm_withdraw);
		waitFor("the refusal", () -> "余额不足，可提现50元".equals(toast()));
		assertEquals(50, user(TEACHER).cash, 0);
		assertEquals(1, user(TEACHER).cashLog.size());
	}

	@Test
	public void aCardIsLookedUpAddedListedAndSwipedAway() throws Exception {
		String token = loginAs(TEACHER);
		BindBankCardActivity cards = start(BindBankCardActivity.class);
		waitFor("no cards", () -> "请先绑定银行卡".equals(toast()));
		tap(cards, R.id.add_bank_card);
		Intent asked = shadowOf(cards).peekNextStartedActivityForResult().intent;
		AddBankCardActivity add = next(AddBankCardActivity.class);
		tap(add, R.id.txt_right);
		assertEquals("请输入银行卡号", toast());
		// A 15-digit number brings up a dialog asking for a savings card number. The 19-digit
		// number after it is refused by the bank lookup with a toast.
		type(add, R.id.ed_savings_card_number, "622202020000123");
		tap(add, R.id.txt_right);
		assertTrue(shown(ShadowDialog.getLatestDialog()).contains("请输入储蓄卡卡号"));
		type(add, R.id.ed_savings_card_number, "9999020200001234567");
		tap(add, R.id.rl_bank);
		waitFor("an unknown bank", () -> String.valueOf(toast()).startsWith("无法识别"));
		type(add, R.id.ed_savings_card_number, CARD);
		tap(add, R.id.rl_bank);
		waitFor("the bank", () -> shown(add).contains("中国工商银行"));
		// Editing the number after a lookup makes the next confirm look the bank up again instead
		// of adding. Only a confirm with the number unchanged since its lookup finishes the screen
		// with the bound toast.
		type(add, R.id.ed_savings_card_number, "6217000200001234567");
		tap(add, R.id.txt_right);
		waitFor("the edited card's bank", () -> shown(add).contains("中国建设银行"));
		type(add, R.id.ed_savings_card_number, CARD);
		tap(add, R.id.txt_right);
		waitFor("the bank again", () -> shown(add).contains("中国工商银行"));
		tap(add, R.id.txt_right);
		waitFor("the card added", add::isFinishing);
		assertEquals("绑定成功", toast());
		shadowOf(cards).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		ListView lv = cards.findViewById(R.id.lv);
		waitFor("the card listed", () -> lv.getAdapter().getCount() == 1);
		// The extra idle lets the list lay out so that getChildAt(0) returns the row.
		idle();
		assertTrue(shown(cards), shown(cards).contains("中国工商银行|借记卡|**** **** **** 4567"));
		View delete = lv.getChildAt(0).findViewById(R.id.delete_action);
		assertEquals(View.GONE, delete.getVisibility());
		// The delete action stays GONE until a leftward swipe shows it. The deletion is then
		// checked both in the adapter and through user/bankCardList.
		swipeLeft(lv, lv.getChildAt(0));
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		waitFor("the card deleted", () -> "删除成功".equals(toast()));
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(0, call("user/bankCardList", "token", token).getAsJsonArray("result").size());
	}

	/**
	 * Sends a down, five moves 60 px apart and an up, all at the row's vertical middle, starting
	 * at 80% of the list's width. On a 1000 px wide list, x goes 800, 740, 680, 620, 560, 500 and
	 * the up lands at 500, with event times 10 ms apart.
	 */
	static void swipeLeft(View list, View row) {
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.8f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
		idle();
	}

	@Test
	public void coinRecordsShowTheBalanceAndPage() throws Exception {
		loginAs(TEACHER);
		// Eleven coins of +1 and one of -5 leave a balance of 6 in 12 records: a page of 10, then
		// 2. The -5 record is the newest, so it heads today's group.
		for (int i = 0; i < 11; i++) {
			Server.get().state.addCoins(user(TEACHER), 1, "每日签到");
		}
		Server.get().state.addCoins(user(TEACHER), -5, "兑换礼品");
		MyWalletActivity wallet = start(MyWalletActivity.class);
		tap(wallet, R.id.lin_guo_currency);
		GetRecordActivity records = next(GetRecordActivity.class);
		ListView lv = records.findViewById(R.id.lv);
		waitFor("a page", () -> lv.getAdapter().getCount() == 10);
		assertTrue(shown(records), shown(records).contains("果币余额|6|今天收入|兑换礼品|"));
		assertTrue(shown(records).matches(".*兑换礼品\\|[0-9:]+\\|-5\\|.*每日签到\\|[0-9:]+\\|\\+1\\|.*"));
		pull(records.findViewById(R.id.sv), true);
		waitFor("the next page", () -> lv.getAdapter().getCount() == 12);
		pull(records.findViewById(R.id.sv), true);
		waitFor("the end", () -> "没有更多数据了".equals(toast()));
	}

	@Test
	public void aCoinRecordFromLateYesterdayIsHeadedYesterday() throws Exception {
		loginAs(TEACHER);
		Server.get().state.addCoins(user(TEACHER), 1, "每日签到");
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		// Moves the only record's time to one minute before today's local midnight, before any
		// screen loads it, so the list has to head it as yesterday.
		ShellTest.call(((List<?>) user(TEACHER).coinRecords).get(0), "addProperty", "time", midnight.getTimeInMillis() - 60 * 1000);
		tap(start(MyWalletActivity.class), R.id.lin_guo_currency);
		GetRecordActivity records = next(GetRecordActivity.class);
		ListView lv = records.findViewById(R.id.lv);
		waitFor("the record", () -> lv.getAdapter().getCount() == 1);
		assertTrue(shown(records), shown(records).contains("昨天收入|每日签到"));
	}
}
