// In-memory state of the backend stand-in: reference data from data.json, users, tokens, SMS codes, certification applications, uploads, follows; helpers the areas share.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class State {
	/** A user: the keys that identify it, and its profile (the app's UserModel fields and a few of the server's own). */
	public static class User {
		public final String id;
		public String mobile;
		/** md5 hex of the password, as the app sends it */
		public String password;
		public final JsonObject profile;
		/** coins (果币) and cash (元) */
		public double coins, cash;
		/** coin records, oldest first: {pid, time (ms), memo, type (1 in, 2 out), sum} */
		public final List<JsonObject> coinRecords = new ArrayList<>();
		/** finished missions, oldest first: {code, time (ms)} */
		public final List<JsonObject> missions = new ArrayList<>();
		/** cash movements, oldest first: {pid, createdTime (ms), transactionName, status, type (1 in, 2 out), amount, bankName, withdrawInfo} */
		public final List<JsonObject> cashLog = new ArrayList<>();

		User(String id, String mobile, String password, JsonObject profile) {
			this.id = id;
			this.mobile = mobile;
			this.password = password;
			this.profile = profile;
		}

		public String get(String key) {
			return str(profile, key);
		}

		/** growth points */
		public int exp() {
			return profile.has("exp") ? profile.get("exp").getAsInt() : 0;
		}
	}

	/** A file sent to upload, served back at url. */
	public static class Upload {
		public final String pid, name, url, userId;
		public final byte[] bytes;

		Upload(String pid, String name, String url, String userId, byte[] bytes) {
			this.pid = pid;
			this.name = name;
			this.url = url;
			this.userId = userId;
			this.bytes = bytes;
		}

		String contentType() {
			String n = name.toLowerCase();
			return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
					: n.endsWith(".amr") ? "audio/amr" : "application/octet-stream";
		}
	}

	/** Profile keys kept for the server only, left out of the user that the app gets. */
	static final String[] INTERNAL = { "grades", "subjects", "grade", "defaultClassId", "registrationId" };

	/** Reference data (regions, schools, grades, subjects, banks, tasks, levels, banners, classes, follows …) */
	public final JsonObject data;
	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, User> tokens = new HashMap<>();
	/** mobile → the last code texted to it */
	public final Map<String, String> smsCodes = new HashMap<>();
	/** mobiles whose password-reset code was checked */
	public final Set<String> resetAllowed = new HashSet<>();
	/** userId → the last certification application (the applyCert parameters and "state") */
	public final Map<String, JsonObject> applications = new HashMap<>();
	public final Map<String, Upload> uploads = new LinkedHashMap<>();
	/** workId → homework: workId, teacherId, classIds, subject, content, picIds, releaseTime, endTime, signs [{userId, duration, timeCreated}] */
	public final Map<String, JsonObject> homeworks = new LinkedHashMap<>();
	/** pid → comment on a homework: pid, workId, userId, content, time, replyTo (the pid of the comment it answers, or "") */
	public final Map<String, JsonObject> homeworkComments = new LinkedHashMap<>();
	/** feedback sent from the app: {userId, message, time} */
	public final List<JsonObject> feedback = new ArrayList<>();
	/** userId → the ids of the users it follows (data.json "follows", then following/add and following/remove) */
	public final Map<String, Set<String>> follows = new HashMap<>();
	/** "type:id" of a praised thing (global/praise: 1 post, 2 post comment, 3 homework comment …) → ids of the users who praised it, in order */
	public final Map<String, Set<String>> praises = new HashMap<>();
	/** reports (dynamic/complain): {userId, type, sourceId} */
	public final List<JsonObject> complaints = new ArrayList<>();
	final Random random = new SecureRandom();
	private int nextUserId = 10001;

	State(JsonObject data) {
		this.data = data;
		JsonElement seeded = data.remove("users");
		if (seeded != null) {
			for (JsonElement e : seeded.getAsJsonArray()) {
				JsonObject p = e.getAsJsonObject().deepCopy();
				String id = p.remove("userId").getAsString();
				String password = p.remove("password").getAsString();
				String mobile = p.remove("mobile").getAsString();
				users.put(id, new User(id, mobile, password.matches("[0-9a-fA-F]{32}") ? password : md5(password), p));
				nextUserId = Math.max(nextUserId, Integer.parseInt(id) + 1);
			}
		}
		JsonElement seededFollows = data.remove("follows");
		if (seededFollows != null) {
			for (JsonElement e : seededFollows.getAsJsonArray()) {
				following(str(e.getAsJsonObject(), "from")).add(str(e.getAsJsonObject(), "to"));
			}
		}
	}

	public static State load(String dataFile) throws IOException {
		return new State(JsonParser.parseString(Files.readString(Paths.get(dataFile), StandardCharsets.UTF_8)).getAsJsonObject());
	}

	// ---- users and tokens

	public synchronized User byMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/** A new user with an empty profile of the given type (1 parent, 2 teacher, 3 student). */
	public synchronized User addUser(String mobile, String password, String type) {
		String id = String.valueOf(nextUserId++);
		JsonObject p = new JsonObject();
		for (String k : "nickname name gender address pic cerUrl cardUrl jobTitle teachTime introduction isOpenTutor grades subjects".split(" ")) {
			p.addProperty(k, "");
		}
		p.addProperty("username", mobile);
		p.addProperty("type", type);
		p.addProperty("authStatus", "0");
		p.addProperty("reAuth", "0");
		p.addProperty("ggsNumber", String.valueOf(90000 + Integer.parseInt(id)));
		p.addProperty("inviteCode", Long.toString(Math.abs(random.nextLong()) % 2176782336L, 36).toUpperCase());
		p.addProperty("exp", 0);
		User u = new User(id, mobile, password, p);
		users.put(id, u);
		return u;
	}

	public synchronized String issueToken(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		return token;
	}

	/** The user as the app's UserModel reads it, with token when given. */
	public JsonObject userJson(User u, String token) {
		return userJson(u, u.profile, token);
	}

	/** A user's fields from the given profile, with names for codes and counts computed from the state. */
	public synchronized JsonObject userJson(User u, JsonObject profile, String token) {
		JsonObject o = profile.deepCopy();
		for (String k : INTERNAL) {
			o.remove(k);
		}
		o.addProperty("userId", u.id);
		o.addProperty("mobile", u.mobile);
		if (token != null) {
			o.addProperty("token", token);
		}
		o.add("expertGrades", named("grades", str(profile, "grades")));
		o.add("expertSubjects", named("subjects", str(profile, "subjects")));
		if (!str(profile, "grade").isEmpty()) {
			o.add("gradeConcern", named("grades", str(profile, "grade")));
		}
		JsonObject level = level(u.exp());
		o.addProperty("levelCode", str(level, "code"));
		o.addProperty("follower", countFollows("to", u.id));
		o.addProperty("following", countFollows("from", u.id));
		JsonObject school = find("schools", "pid", str(profile, "schoolId"));
		o.addProperty("schoolName", str(school, "name"));
		JsonObject cls = classSummary(str(profile, "defaultClassId"));
		if (cls != null) {
			o.add("defaultClass", cls);
		}
		return o;
	}

	/** Gives the user IM (voip) credentials if it has none yet. */
	public synchronized JsonObject voip(User u) {
		if (!u.profile.has("cloudCommInfo")) {
			JsonObject c = new JsonObject();
			c.addProperty("voipAccount", String.format("8001%010d", Long.parseLong(u.id)));
			c.addProperty("voipPwd", Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8));
			u.profile.add("cloudCommInfo", c);
		}
		return u.profile.getAsJsonObject("cloudCommInfo");
	}

	/** A party of a chat or tutoring as the app reads one: voipAccount, name, username, headUrl. */
	public JsonObject person(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("voipAccount", str(voip(u), "voipAccount"));
		o.addProperty("name", u.get("name"));
		o.addProperty("username", u.get("username"));
		o.addProperty("headUrl", u.get("pic"));
		return o;
	}

	// ---- SMS codes

	/** The mobile if it is one (11 digits from 1); fails otherwise. */
	public static String mobile(String mobile) {
		if (!mobile.matches("1\\d{10}")) {
			throw Reply.fail(0, "手机号格式不正确");
		}
		return mobile;
	}

	/** "Texts" a new code to the mobile: kept here and written to the log, where the user reads it. */
	public synchronized String sendSms(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": 您的验证码是" + code + "，请勿告诉他人。");
		return code;
	}

	public synchronized boolean checkSms(String mobile, String code) {
		return !code.isEmpty() && code.equals(smsCodes.get(mobile));
	}

	// ---- uploads

	public synchronized Upload addUpload(User u, String fileName, byte[] bytes, String base) {
		String pid = String.valueOf(uploads.size() + 1);
		int dot = fileName.lastIndexOf('.');
		String name = pid + (dot >= 0 ? fileName.substring(dot).toLowerCase() : "");
		Upload up = new Upload(pid, name, base + "/uploads/" + name, u.id, bytes);
		uploads.put(pid, up);
		return up;
	}

	public synchronized Upload uploadByName(String name) {
		for (Upload up : uploads.values()) {
			if (up.name.equals(name)) {
				return up;
			}
		}
		return null;
	}

	/** The user's own upload by its pid; fails when there is none. */
	public synchronized Upload upload(User u, String pid) {
		Upload up = uploads.get(pid.trim());
		if (up == null || !up.userId.equals(u.id)) {
			throw Reply.fail(0, "图片不存在，请重新上传");
		}
		return up;
	}

	/** The URL of an upload by its pid, or "" for none. */
	public synchronized String uploadUrl(String pid) {
		Upload up = uploads.get(pid);
		return up == null ? "" : up.url;
	}

	// ---- praise (global/praise), of any kind of thing

	/** The users who praised the thing of this type and id, in order (changes write through). */
	public synchronized Set<String> praisers(String type, String id) {
		return praises.computeIfAbsent(type + ":" + id, k -> new LinkedHashSet<>());
	}

	// ---- certification, reviewed outside the app

	/** The profile fields that an application sets (photos as URLs), only those it gives. */
	JsonObject applicationProfile(JsonObject app) {
		JsonObject p = new JsonObject();
		for (String k : "nickname name gender jobTitle grades subjects introduction teachTime".split(" ")) {
			if (!str(app, k).isEmpty()) {
				p.addProperty(k, str(app, k));
			}
		}
		String[][] photos = { { "picId", "pic" }, { "certId", "cerUrl" }, { "cardId", "cardUrl" } };
		for (String[] photo : photos) {
			if (!uploadUrl(str(app, photo[0])).isEmpty()) {
				p.addProperty(photo[1], uploadUrl(str(app, photo[0])));
			}
		}
		return p;
	}

	/** Approves the pending application of the user with this mobile: a certified teacher, with IM credentials. */
	public synchronized void approveTeacher(String mobile) {
		User u = pendingApplicant(mobile);
		JsonObject app = applications.get(u.id);
		for (Map.Entry<String, JsonElement> e : applicationProfile(app).entrySet()) {
			u.profile.add(e.getKey(), e.getValue());
		}
		review(u, app, "2");
		voip(u);
	}

	private User pendingApplicant(String mobile) {
		User u = byMobile(mobile);
		JsonObject app = u == null ? null : applications.get(u.id);
		if (app == null || !"1".equals(str(app, "state"))) {
			throw new IllegalStateException("no pending application from " + mobile);
		}
		return u;
	}

	private void review(User u, JsonObject app, String result) {
		app.addProperty("state", result);
		// a certified teacher's second application is a re-certification: its outcome is reAuth
		if (u.get("authStatus").equals("2")) {
			u.profile.addProperty("reAuth", result);
		} else {
			u.profile.addProperty("authStatus", result);
		}
	}

	// ---- reference data

	/** The list of data under key (made empty when there is none yet; changes write through). */
	public JsonArray list(String key) {
		if (!data.has(key)) {
			data.add(key, new JsonArray());
		}
		return data.getAsJsonArray(key);
	}

	/** The entry of list key whose field equals value, or null. */
	public JsonObject find(String key, String field, String value) {
		for (JsonElement e : list(key)) {
			if (str(e.getAsJsonObject(), field).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** [{code,name}] for comma-joined codes of list key (grades, subjects). */
	public JsonArray named(String key, String codes) {
		JsonArray out = new JsonArray();
		for (String code : codes.split(",")) {
			JsonObject e = find(key, "code", code.trim());
			if (e != null) {
				JsonObject n = new JsonObject();
				n.addProperty("code", str(e, "code"));
				n.addProperty("name", str(e, "name"));
				out.add(n);
			}
		}
		return out;
	}

	/** The names of comma-joined codes of list key, comma-joined. */
	public String names(String key, String codes) {
		List<String> out = new ArrayList<>();
		for (JsonElement e : named(key, codes)) {
			out.add(str(e.getAsJsonObject(), "name"));
		}
		return String.join(",", out);
	}

	/** The highest level whose exp the given exp reaches. */
	public JsonObject level(int exp) {
		JsonObject best = new JsonObject();
		for (JsonElement e : list("levels")) {
			if (e.getAsJsonObject().get("exp").getAsInt() <= exp) {
				best = e.getAsJsonObject();
			}
		}
		return best;
	}

	/** The ids that the user follows (a live set). */
	public synchronized Set<String> following(String userId) {
		return follows.computeIfAbsent(userId, k -> new HashSet<>());
	}

	/** side "from": how many the user follows; "to": how many follow the user. */
	synchronized int countFollows(String side, String userId) {
		if (side.equals("from")) {
			return following(userId).size();
		}
		int n = 0;
		for (Set<String> s : follows.values()) {
			n += s.contains(userId) ? 1 : 0;
		}
		return n;
	}

	/** A class as the app's DefaultClassModel reads it, or null. */
	public JsonObject classSummary(String classId) {
		JsonObject c = find("classes", "classId", classId);
		if (c == null) {
			return null;
		}
		JsonObject school = find("schools", "pid", str(c, "schoolId"));
		JsonObject o = new JsonObject();
		for (String k : "classId classCode className gradeCode schoolId schoolYear".split(" ")) {
			o.addProperty(k, str(c, k));
		}
		o.addProperty("gradeName", str(find("grades", "code", str(c, "gradeCode")), "name"));
		o.addProperty("schoolCode", str(school, "code"));
		o.addProperty("schoolName", str(school, "name"));
		o.addProperty("schoolPic", str(school, "logo"));
		o.addProperty("memberCount", c.getAsJsonArray("teachers").size() + c.getAsJsonArray("students").size()
				+ c.getAsJsonArray("parents").size());
		return o;
	}

	/** The class of data "classes" with this id; fails when there is none. */
	public JsonObject cls(String classId) {
		JsonObject c = find("classes", "classId", classId);
		if (c == null) {
			throw Reply.fail(0, "班级不存在");
		}
		return c;
	}

	/** The user's entry among the class's teachers {userId, nameCard, identity, subjects}, or null. */
	public static JsonObject teacher(JsonObject cls, String userId) {
		for (JsonElement t : cls == null ? new JsonArray() : cls.getAsJsonArray("teachers")) {
			if (str(t.getAsJsonObject(), "userId").equals(userId)) {
				return t.getAsJsonObject();
			}
		}
		return null;
	}

	/** A teacher, student or parent of the class. */
	public static boolean member(JsonObject cls, String userId) {
		JsonPrimitive id = new JsonPrimitive(userId);
		return teacher(cls, userId) != null || cls.getAsJsonArray("students").contains(id) || cls.getAsJsonArray("parents").contains(id);
	}

	// ---- tutoring (data "tutorships")

	/** A session's stage: 1 unfinished, 2 cancelled, 3 finished. */
	public static int stage(JsonObject session) {
		int status = session.get("status").getAsInt();
		return status == 8 ? 2 : status >= 6 ? 3 : 1;
	}

	/** A session as the app's NewTutorShipListModel reads it. */
	public JsonObject tutorship(JsonObject t) {
		User s = users.get(str(t, "studentId"));
		JsonObject o = new JsonObject();
		o.addProperty("pid", str(t, "pid"));
		o.addProperty("status", t.get("status").getAsInt());
		o.addProperty("tutorshipStatus", stage(t));
		o.addProperty("pic", s.get("pic"));
		o.addProperty("title", str(t, "title"));
		o.addProperty("grades", names("grades", s.get("grade")));
		o.addProperty("subject", names("subjects", str(t, "subject")));
		o.addProperty("time", t.get("beginTime").getAsLong());
		o.add("user", person(s));
		o.add("teacher", person(users.get(str(t, "teacherId"))));
		return o;
	}

	// ---- coins, cash and tasks

	/** Gives (or, negative, takes) coins, with a record of what for. */
	public synchronized void addCoins(User u, double sum, String memo) {
		u.coins += sum;
		JsonObject r = new JsonObject();
		r.addProperty("pid", String.valueOf(u.coinRecords.size() + 1));
		r.addProperty("time", System.currentTimeMillis());
		r.addProperty("memo", memo);
		r.addProperty("type", sum < 0 ? 2 : 1);
		r.addProperty("sum", amount(Math.abs(sum)));
		u.coinRecords.add(r);
	}

	/** Pays cash in (an income, e.g. for tutoring). */
	public synchronized void addIncome(User u, double amount, String name) {
		addCash(u, amount, name, 1, 0);
	}

	/** A cash movement: type 1 in, 2 out; status 0 none, 1 applied, 2 in process, 3 done. */
	synchronized JsonObject addCash(User u, double amount, String name, int type, int status) {
		u.cash = Math.round((u.cash + (type == 1 ? amount : -amount)) * 100) / 100.0;
		JsonObject r = new JsonObject();
		r.addProperty("pid", String.valueOf(u.cashLog.size() + 1));
		r.addProperty("createdTime", System.currentTimeMillis());
		r.addProperty("transactionName", name);
		r.addProperty("status", status);
		r.addProperty("type", type);
		r.addProperty("amount", amount);
		u.cashLog.add(r);
		return r;
	}

	/** Times the user did the task (of data "tasks") in its period: today for a daily task (type 1), else ever. */
	public synchronized int timesDone(User u, JsonObject task) {
		int n = 0;
		for (JsonObject m : u.missions) {
			if (str(m, "code").equals(str(task, "code")) && (task.get("type").getAsInt() != 1 || day(m.get("time").getAsLong()).equals(LocalDate.now()))) {
				n++;
			}
		}
		return n;
	}

	/** The user did the task once more: pays its coins and growth (exp); false when it is done its total times already. */
	public synchronized boolean finishTask(User u, JsonObject task) {
		if (timesDone(u, task) >= task.get("total").getAsInt()) {
			return false;
		}
		JsonObject m = new JsonObject();
		m.addProperty("code", str(task, "code"));
		m.addProperty("time", System.currentTimeMillis());
		u.missions.add(m);
		addCoins(u, task.get("money").getAsDouble(), str(task, "name"));
		u.profile.addProperty("exp", u.exp() + task.get("exp").getAsInt());
		return true;
	}

	/** An amount as the app shows it: 20 not 20.0. */
	public static String amount(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	// ---- helpers

	/** The field as a string, "" when absent, null or not a plain value. */
	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	/** The number in s, or otherwise when it is none. */
	public static long num(String s, long otherwise) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** A copy of records kept oldest first, newest first. */
	public static List<JsonObject> newestFirst(Collection<JsonObject> oldestFirst) {
		List<JsonObject> out = new ArrayList<>(oldestFirst);
		Collections.reverse(out);
		return out;
	}

	/** Of a newest-first list: those whose key is above sinceId and below maxId (each when above 0), at most size (default otherwise). */
	public static List<JsonObject> page(List<JsonObject> newestFirst, String key, Call c, int otherwise) {
		long since = num(c.p("sinceId"), 0), max = num(c.p("maxId"), 0), size = num(c.p("size"), otherwise);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : newestFirst) {
			long id = o.get(key).getAsLong();
			if ((since <= 0 || id > since) && (max <= 0 || id < max) && out.size() < size) {
				out.add(o);
			}
		}
		return out;
	}

	/** The day of a time in ms, here. */
	public static LocalDate day(long ms) {
		return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
