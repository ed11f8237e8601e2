// Backend stand-in endpoints of the wallet (cash, withdrawals, bank cards), coins, tasks, invitations, rankings, follows and fans.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletApi implements Api {
	private final State state;
	/** userId → bound bank cards (the app's BankModel, with bankId and cardholder) */
	private final Map<String, List<JsonObject>> cards = new HashMap<>();
	private long nextCard = 1;

	public WalletApi(State state) {
		this.state = state;
	}

	@Override
	public void register(Map<String, Endpoint> routes) {
		routes.put("user/balance", this::balance);
		routes.put("user/income", this::income);
		routes.put("user/transactionDetail", c -> {
			List<JsonObject> page = page(c.user().cashLog, c);
			return Reply.ok(page.size() == 0 ? "暂无交易记录" : "成功", page);
		});
		routes.put("user/transactionRecordDetail", this::transaction);
		routes.put("user/withdraw", this::withdraw);
		routes.put("user/bankCardList", c -> Reply.ok(cards(c.user())));
		routes.put("user/deleteBankCard", this::deleteCard);
		routes.put("global/bankinfo", this::bankInfo);
		routes.put("user/addBankCard", this::addCard);
		routes.put("user/currency", this::currency);
		routes.put("mission/list", this::missions);
		routes.put("mission/invite", this::invite);
		routes.put("userLevel/list", this::ranking);
		routes.put("following/list", c -> follows(c.user(), false));
		routes.put("follower/list", c -> follows(c.user(), true));
	}

	// ---- cash

	private Reply balance(Call c) {
		State.User u = c.user();
		JsonObject r = new JsonObject();
		r.addProperty("balance", u.coins);
		r.addProperty("moneyBalance", u.cash);
		return Reply.ok(r);
	}

	/** The balance, today's and all incomes, and a page of incomes. */
	private Reply income(Call c) {
		State.User u = c.user();
		List<JsonObject> incomes = new ArrayList<>();
		double total = 0, today = 0;
		for (JsonObject r : u.cashLog) {
			if (r.get("type").getAsInt() == 1) {
				incomes.add(r);
				total += r.get("amount").getAsDouble();
				today += State.day(r.get("createdTime").getAsLong()).equals(LocalDate.now()) ? r.get("amount").getAsDouble() : 0;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("balance", u.cash);
		o.addProperty("grandTotal", Math.round(total * 100) / 100.0);
		o.addProperty("todayIncom", Math.round(today * 100) / 100.0);
		JsonArray data = new JsonArray();
		for (JsonObject r : page(incomes, c)) {
			JsonObject row = new JsonObject();
			for (String k : "amount createdTime pid transactionName".split(" ")) {
				row.add(k, r.get(k));
			}
			data.add(row);
		}
		o.add("data", data);
		return Reply.ok(data.size() == 0 ? "暂无收入记录" : "成功", o);
	}

	private Reply transaction(Call c) {
		for (JsonObject r : c.user().cashLog) {
			if (State.str(r, "pid").equals(c.p("pid"))) {
				return Reply.ok(r);
			}
		}
		return Reply.fail(0, "该交易记录不存在");
	}

	private Reply withdraw(Call c) {
		State.User u = c.user();
		JsonObject card = card(u, c.p("pid"));
		if (card == null) {
			return Reply.fail(0, "请选择提现的储蓄卡");
		}
		double amount;
		try {
			amount = Double.parseDouble(c.p("amount"));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (!(amount > 0) || Math.abs(amount * 100 - Math.rint(amount * 100)) > 1e-6) {
			return Reply.fail(0, "请输入正确的提现金额");
		}
		if (amount > u.cash) {
			return Reply.fail(0, "余额不足，可提现" + State.amount(u.cash) + "元");
		}
		JsonObject r = state.addCash(u, amount, "提现", 2, 1);
		String cardNO = State.str(card, "cardNO");
		r.addProperty("bankName", State.str(card, "bankName"));
		r.addProperty("withdrawInfo", State.str(card, "bankName") + "(" + cardNO.substring(cardNO.length() - 4) + ") "
				+ State.str(card, "cardholder"));
		return Reply.ok("提现申请已提交，预计1-3个工作日到账", null);
	}

	/** A page (State.page, 10 by default) of records kept oldest first, newest first. */
	private static List<JsonObject> page(List<JsonObject> oldestFirst, Call c) {
		return State.page(State.newestFirst(oldestFirst), "pid", c, 10);
	}

	// ---- bank cards

	private List<JsonObject> cards(State.User u) {
		return cards.computeIfAbsent(u.id, k -> new ArrayList<>());
	}

	private JsonObject card(State.User u, String pid) {
		for (JsonObject card : cards(u)) {
			if (State.str(card, "pid").equals(pid)) {
				return card;
			}
		}
		return null;
	}

	/** The bank of data "banks" that issues cards starting so, or null. */
	private JsonObject bank(String cardNo) {
		for (JsonElement e : state.list("banks")) {
			for (JsonElement bin : e.getAsJsonObject().getAsJsonArray("bins")) {
				if (cardNo.startsWith(bin.getAsString())) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private Reply bankInfo(Call c) {
		c.user();
		JsonObject bank = bank(c.p("cardNo"));
		if (bank == null) {
			return Reply.fail(0, "无法识别该卡号所属的银行，请核对卡号");
		}
		JsonObject r = new JsonObject();
		r.addProperty("bankName", State.str(bank, "bankName"));
		r.addProperty("pid", State.str(bank, "pid"));
		return Reply.ok(r);
	}

	private Reply addCard(Call c) {
		State.User u = c.user();
		String cardNO = c.p("cardNO");
		if (!cardNO.matches("\\d{16,19}")) {
			return Reply.fail(0, "请输入正确的储蓄卡卡号");
		}
		if (c.p("cardholder").isEmpty()) {
			return Reply.fail(0, "请填写持卡人姓名");
		}
		JsonObject bank = bank(cardNO);
		if (bank == null || !State.str(bank, "pid").equals(c.p("bankId"))) {
			return Reply.fail(0, "卡号与开户银行不符，请重新识别银行");
		}
		for (JsonObject card : cards(u)) {
			if (State.str(card, "cardNO").equals(cardNO)) {
				return Reply.fail(0, "该银行卡已绑定");
			}
		}
		JsonObject card = new JsonObject();
		card.addProperty("pid", String.valueOf(nextCard++));
		card.addProperty("bankName", State.str(bank, "bankName"));
		card.addProperty("cardNO", cardNO);
		card.addProperty("cardType", State.str(bank, "cardType"));
		card.addProperty("bankId", State.str(bank, "pid"));
		card.addProperty("cardholder", c.p("cardholder"));
		cards(u).add(card);
		return Reply.ok("绑定成功", null);
	}

	private Reply deleteCard(Call c) {
		JsonObject card = card(c.user(), c.p("pid"));
		if (card == null) {
			return Reply.fail(0, "该银行卡不存在");
		}
		cards(c.user()).remove(card);
		return Reply.ok("删除成功", null);
	}

	// ---- coins, tasks and invitations

	private Reply currency(Call c) {
		State.User u = c.user();
		JsonObject o = new JsonObject();
		o.addProperty("balance", State.amount(u.coins));
		o.add("data", Reply.GSON.toJsonTree(page(u.coinRecords, c)));
		return Reply.ok(o);
	}

	/** Every task of data "tasks" with the user's progress (a daily one's today). */
	private Reply missions(Call c) {
		State.User u = c.user();
		JsonArray missions = new JsonArray();
		for (JsonElement e : state.list("tasks")) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			int done = state.timesDone(u, e.getAsJsonObject());
			m.addProperty("finished", done);
			m.addProperty("completed", done >= m.get("total").getAsInt() ? 1 : 0);
			missions.add(m);
		}
		JsonObject account = new JsonObject();
		account.addProperty("balance", u.coins);
		account.addProperty("moneyBalance", u.cash);
		JsonObject o = new JsonObject();
		o.add("account", account);
		o.add("missions", missions);
		return Reply.ok(o);
	}

	/** A friend's invitation code, once per user: the user and the friend get their tasks' coins. */
	private Reply invite(Call c) {
		State.User u = c.user();
		State.User friend = null;
		for (State.User o : state.users.values()) {
			friend = o.get("inviteCode").equalsIgnoreCase(c.p("code")) && !c.p("code").isEmpty() ? o : friend;
		}
		if (friend == null) {
			return Reply.fail(0, "邀请码不存在");
		}
		if (friend == u) {
			return Reply.fail(0, "不能填写自己的邀请码");
		}
		JsonObject task = state.find("tasks", "code", "TASK_INVIATION_CODE");
		if (!state.finishTask(u, task)) {
			return Reply.fail(0, "您已填写过邀请码");
		}
		state.finishTask(friend, state.find("tasks", "code", "INVITE"));
		return Reply.ok("填写成功，获得" + State.amount(task.get("money").getAsDouble()) + "个果币", null);
	}

	// ---- rankings

	/** Users of the type (1 parent, 2 teacher, 3 student), most growth first. */
	private List<State.User> ranked(String type) {
		List<State.User> out = new ArrayList<>();
		for (State.User u : state.users.values()) {
			if (u.get("type").equals(type)) {
				out.add(u);
			}
		}
		out.sort(Comparator.comparingInt(State.User::exp).reversed());
		return out;
	}

	/** A page (20) of the type's ranking, and the caller's place among users of its own type. */
	private Reply ranking(Call c) {
		State.User me = c.user();
		List<State.User> ranked = ranked(c.p("type"));
		int from = (c.p("page").isEmpty() ? 0 : Integer.parseInt(c.p("page"))) * 20;
		JsonArray list = new JsonArray();
		for (State.User u : ranked.subList(Math.min(from, ranked.size()), Math.min(from + 20, ranked.size()))) {
			JsonObject r = new JsonObject();
			for (String k : "nickname pic username name".split(" ")) {
				r.addProperty(k, u.get(k));
			}
			r.addProperty("expBalance", String.valueOf(u.exp()));
			r.addProperty("code", State.str(state.level(u.exp()), "name"));
			r.addProperty("userId", u.id);
			list.add(r);
		}
		JsonObject user = new JsonObject();
		user.addProperty("code", State.str(state.level(me.exp()), "name"));
		user.addProperty("expBalance", String.valueOf(me.exp()));
		user.addProperty("Avatar", me.get("pic"));
		user.addProperty("order", String.valueOf(ranked(me.get("type")).indexOf(me) + 1));
		JsonObject o = new JsonObject();
		o.add("list", list);
		o.add("user", user);
		return Reply.ok(o);
	}

	// ---- follows (State.follows; following/add and following/remove are TutorApi's)

	/** The users the user follows, or its fans. */
	private Reply follows(State.User u, boolean fans) {
		JsonArray data = new JsonArray();
		for (State.User o : state.users.values()) {
			if (fans ? state.following(o.id).contains(u.id) : state.following(u.id).contains(o.id)) {
				JsonObject r = new JsonObject();
				r.add("gradeConcern", state.named("grades", o.get("grade").isEmpty() ? o.get("grades") : o.get("grade")));
				for (String k : "name nickname pic username".split(" ")) {
					r.addProperty(k, o.get(k));
				}
				r.addProperty("type", Integer.parseInt(o.get("type")));
				r.addProperty("eachOther", state.following(u.id).contains(o.id) && state.following(o.id).contains(u.id) ? 1 : 0);
				r.addProperty("userId", o.id);
				data.add(r);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("count", data.size());
		o.add("data", data);
		return Reply.ok(o);
	}
}
