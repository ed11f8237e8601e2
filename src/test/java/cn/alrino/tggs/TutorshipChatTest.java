package cn.alrino.tggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.yuntongxun.ecsdk.ECDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.alrino.tggs.activity.CoachCommentinfoActivity;
import cn.alrino.tggs.activity.NewTutorShipStatusActivity;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.im.common.ui.chatting.ChattingActivity;
import cn.alrino.tggs.im.common.ui.chatting.ChattingFragment;

/** My tutorship status list, a session's detail, and the chats they open. */
public class TutorshipChatTest extends TutoringTest {

	/**
	 * The wait needs exactly 15 rows, so any change to TEACHER's sessions in the backend state
	 * that alters their number makes every caller time out.
	 */
	static NewTutorShipStatusActivity statusList() {
		NewTutorShipStatusActivity list = start(NewTutorShipStatusActivity.class);
		waitFor("the sessions", () -> rows(list.findViewById(R.id.lv_tutorship)).size() == 15);
		return list;
	}

	/**
	 * Joins the CONTACT_ID, CONTACT_USER and FROM extras with spaces so that one assertEquals
	 * checks all three; a missing extra shows as "null".
	 */
	static String contact(Intent chat) {
		return chat.getStringExtra(ChattingFragment.CONTACT_ID) + " " + chat.getStringExtra(ChattingFragment.CONTACT_USER) + " "
				+ chat.getStringExtra(ChattingFragment.FROM);
	}

	@Test
	public void anUnfinishedSessionOpensItsChatWhereTextIsSentAndShown() throws Exception {
		imLogin();
		NewTutorShipStatusActivity list = statusList();
		assertEquals("平行四边形 初二 数学 2015-12-24 辅导中", rows(list.findViewById(R.id.lv_tutorship)).get(1));
		click(list.findViewById(R.id.lv_tutorship), 1);
		Intent intent = nextIntent(ChattingActivity.class);
		assertEquals("80010000010005 陈雨 2", contact(intent));
		// The tap also leaves the chosen session's pid, 14, on MainApplication.
		assertEquals("14", MainApplication.getInstance().getPid());

		// Built with an ActivityController rather than start() so that the test can later run
		// pause, stop and destroy on it and see ChattingFragment.isCreat go back to false.
		ActivityController<ChattingActivity> chat = Robolectric.buildActivity(ChattingActivity.class, intent).setup();
		assertTrue(ChattingFragment.isCreat);
		type(chat.get(), R.id.chatting_text, "我们开始吧");
		tap(chat.get(), R.id.chatting_send);
		// The sent text appears prefixed with the teacher's name, and the next assertion checks
		// that it also reached the SDK's store under the contact id.
		assertEquals("张敏老师：我们开始吧", rows(chat.get().findViewById(R.id.chatting_list)).get(0));
		assertEquals("我们开始吧", ECDevice.getECChatManager().getMessages("80010000010005").get(0).getText());
		chat.pause().stop().destroy();
		assertFalse(ChattingFragment.isCreat);
	}

	@Test
	public void aFinishedSessionOpensItsDetailAndThenItsHistory() throws Exception {
		imLogin();
		NewTutorShipStatusActivity list = statusList();
		// Row 4 is a finished session, so the tap opens the comment detail instead of a chat.
		click(list.findViewById(R.id.lv_tutorship), 4);
		CoachCommentinfoActivity detail = next(CoachCommentinfoActivity.class);
		waitFor("the detail", () -> text(detail, R.id.user_name).equals("李建国"));
		assertEquals("¥20.00 家长 本次辅导时间40分钟 一般", text(detail, R.id.tv_money) + " " + text(detail, R.id.tv_tag) + " "
				+ text(detail, R.id.coach_time_count_tv) + " " + text(detail, R.id.comment_context_tv));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_comment).getVisibility());

		tap(detail, R.id.history_iv);
		Intent intent = nextIntent(ChattingActivity.class);
		// The history chat has the same contact, but FROM is set to history, and its input bar is
		// GONE so that nothing can be sent.
		assertEquals("80010000010004 李建国 history", contact(intent));
		assertEquals(View.GONE, start(ChattingActivity.class, intent).findViewById(R.id.chatting_input).getVisibility());
	}

	@Test
	public void withoutIMTheListSaysSoAndATapOpensNothing() throws Exception {
		// With loginAs and no imLogin there is no IM sign-in: the list still loads but shows the
		// maintenance toast, and tapping the row that opened a chat in the first test starts
		// nothing.
		loginAs(TEACHER);
		NewTutorShipStatusActivity list = statusList();
		assertEquals("功能维护中,请稍后重试!", toast());
		click(list.findViewById(R.id.lv_tutorship), 1);
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
