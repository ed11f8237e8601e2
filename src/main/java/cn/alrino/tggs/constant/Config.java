/*
 * Gathers the app's shared constants: local storage paths under the external storage root, timing
 * values, result status codes, and the backend endpoint URLs. Every endpoint is HTTP_STR plus a
 * relative path, and HTTP_STR comes from the system property tggs.backend with a built-in default,
 * so the property must be set before Config is first loaded to take effect. All fields are static
 * and are initialized once, in declaration order, when the class loads. The directory paths
 * likewise take the value Utils.getExternalStoragePath() returns at that moment.
 */
package cn.alrino.tggs.constant;

import cn.alrino.tggs.util.Utils;

import java.io.File;

public class Config {
	/**
	 * APP_NAME is the last segment of EXTERNAL_DIR, so renaming it moves every local directory
	 * below.
	 */
	public static final String APP_NAME = "TGGS";

	public static final String DATA = "data";
	public static final String TYPE = "type";

	public static final int PAGE_SIZE = 10;

	/**
	 * These timing values state no unit here; FILE_OUT_TIME is five times Out_time and ten times
	 * Cache_time. Being static final int literals, they are compile-time constants that javac
	 * copies into callers, so changing them requires recompiling the classes that use them.
	 */
	public static final int Cache_time = 5000;
	public static final int Out_time = 10000;
	public static final int FILE_OUT_TIME = 50000;

	/**
	 * Also compile-time constants, so code guarded by DEBUG or PERSISTLOG in other classes is
	 * fixed when those classes compile; flipping a flag here alone does not change callers that
	 * are already compiled.
	 */
	public static final boolean DEBUG = true;
	public static final boolean PERSISTLOG = false;

	/**
	 * Four distinct status codes, from -1 to 2, that callers match against; Status_Token_Fail is
	 * the only negative one.
	 */
	public static final int Status_Token_Fail = -1;
	public static final int Status_Code_No = 0;
	public static final int Status_Code_Ok = 1;
	public static final int Status_Code_Fail = 2;

	/**
	 * EXTERNAL_DIR and the paths below are not final, so code may reassign them. Each derived path
	 * is built once from the value EXTERNAL_DIR had at class load, so reassigning EXTERNAL_DIR
	 * later leaves CACHE_DIR, IMAGE_DIR and the rest pointing at the old root.
	 */
	public static String EXTERNAL_DIR = Utils.getExternalStoragePath()
			+ File.separator + Config.APP_NAME;
	public static String CACHE_DIR = EXTERNAL_DIR + File.separator + "cache";
	public static String IMAGE_DIR = EXTERNAL_DIR + File.separator + "image";
	public static String LOGS_DIR = EXTERNAL_DIR + File.separator + "logs";
	public static String TEMP_DIR = EXTERNAL_DIR + File.separator + "temp";
	/**
	 * TEMP_IMAGE is one fixed file path inside TEMP_DIR, so every writer of it shares the same
	 * file.
	 */
	public static String TEMP_IMAGE = TEMP_DIR + File.separator
			+ "tempselect.jpg";
	public static String DOWNLOAD_DIR = EXTERNAL_DIR + File.separator
			+ "downloads";

	/**
	 * Because HTTP_STR is read through System.getProperty, it is not a compile-time constant, so
	 * the URL fields below are built at class initialization rather than inlined into callers. The
	 * default ends with a slash and every suffix below starts without one, so an override must
	 * keep the trailing slash; without it, "login/mobile" would be glued directly onto the
	 * override's last path segment.
	 */
	public static final String HTTP_STR = System.getProperty("tggs.backend", "http://api.app-server.example/v30/");

	public static final int limit = 9;
	
	public static final String LOGIN_HTTP = HTTP_STR + "login/mobile";
	public static final String Security_Code = HTTP_STR + "global/sendSms";
	public static final String VERIFY_MOBILE = HTTP_STR
			+ "register/verifyMobile";
	/**
	 * Register ends with a question mark, so callers append query parameters straight after it:
	 * appending "a=1" gives the base plus register/profile?a=1.
	 */
	public static final String Register = HTTP_STR + "register/profile?";
	public static final String SYSTEM_EXIT = HTTP_STR + "logout";

	public static final String GetProvince = HTTP_STR + "region/list";
	/**
	 * Prefix fields such as ProvinceStr, FORGOT_STR, RankStr, SchoolStr and RegisterStr end with a
	 * slash. They are bases to which callers append a further path segment, not complete
	 * endpoints.
	 */
	public static final String ProvinceStr = HTTP_STR + "region/";

	public static final String FORGOT_STR = HTTP_STR + "forgot/";
	public static final String GETVERIFYCODE = HTTP_STR + "forgot/getVerifyCode";
	public static final String CHECKCODE = HTTP_STR + "forgot/checkCode";
	public static final String RESETPASS = HTTP_STR + "forgot/resetPass";

	public static final String RankStr = HTTP_STR + "userLevel/";
	public static final String GetRank = HTTP_STR + "userLevel/list";

	public static final String SchoolStr = HTTP_STR + "school/";
	public static final String GetAllSchool = HTTP_STR + "school/list";

	public static final String RegisterStr = HTTP_STR + "register/";

	public static final String USER_INFO = HTTP_STR + "user/editProfile";
	public static final String USER_NICKNAME = HTTP_STR + "user/editNickname";
	public static final String USER = HTTP_STR + "user/";
	public static final String UPLOAD_IMAGE_STR = HTTP_STR + "upload";
	public static final String USER_PIC = HTTP_STR + "user/editPhoto";

	public static final String GetAttention = HTTP_STR + "following/list";
	public static final String GetFans = HTTP_STR + "follower/list";
	/**
	 * AddAttention_Str, CancelAttention_Str and AttentionStr hold the same string, as do
	 * ADD_ATTENTION and ADD_FOCUS. Each is a separate field, so editing one leaves the others
	 * unchanged.
	 */
	public static final String AddAttention_Str = HTTP_STR + "following/";
	public static final String CancelAttention_Str = HTTP_STR + "following/";
	/**
	 * Config.HTTP_STR here is the same field as the unqualified HTTP_STR above; the qualification
	 * changes nothing.
	 */
	public static final String ADD_ATTENTION = Config.HTTP_STR
			+ "following/add";
	public static final String CANCEL_ATTENTION = Config.HTTP_STR
			+ "following/remove";

	public static final String SubjectUrl = HTTP_STR + "subject/list";

	public static final String AttentionStr = HTTP_STR + "following/";
	public static final String FansStr = HTTP_STR + "follower/";

	public static final String ADD_FOCUS = Config.HTTP_STR + "following/add";
	public static final String USER_GETVERIFYCODE = Config.HTTP_STR
			+ "user/getVerifyCode";
	public static final String BINDMOBILE = Config.HTTP_STR + "user/bindMobile";
	public static final String INFO_PERFECT = Config.HTTP_STR
			+ "user/complete";
	public static final String UPDATE_CLASS_NAME_CARD = Config.HTTP_STR
			+ "class/editProfile";

	public static final String ToDaySignIn = Config.HTTP_STR
			+ "mission/finish";
	public static final String ToDaySignIn_Str = Config.HTTP_STR + "mission/";
	public static final String ADD_NEWCLASS = Config.HTTP_STR
			+ "class/addClass";

	public static final String GETCLASS_LIST = Config.HTTP_STR
			+ "class/list";

	public static final String ADD_JOIN_CLASS = Config.HTTP_STR
			+ "class/join";
	public static final String FILL_INVITATION = Config.HTTP_STR
			+ "mission/invite";
	public static final String CHANGEPASSWORD = Config.HTTP_STR
			+ "user/changePassword";

	public static final String HOMEWORK_DETAIL = Config.HTTP_STR
			+ "homework/detail";

	public static final String GETRECORDS = Config.HTTP_STR
			+ "user/currency";
	public static final String ADD_FAVORITE = Config.HTTP_STR
			+ "dynamic/collection";
	public static final String GET_FAVORITE = Config.HTTP_STR
			+ "dynamic/mycollection";
	public static final String GET_DYNAMIC_PID = Config.HTTP_STR
			+ "dynamic/detail";
	public static final String GET_D_COMMENT_LIST = Config.HTTP_STR
			+ "dynamic/commentList";

	public static final String GET_COMMENT_LIST = Config.HTTP_STR
			+ "homework/commentList";

	public static final String ADD_D_COMMENT = Config.HTTP_STR
			+ "dynamic/addComment";
	public static final String ADD_H_COMMENT = Config.HTTP_STR
			+ "homework/addComment";

	public static final String DEL_D_COMMENT = Config.HTTP_STR
			+ "dynamic/delComment";

	public static final String DEL_H_COMMENT = Config.HTTP_STR
			+ "homework/delComment";
	public static final String DEL_DYNAMIC = Config.HTTP_STR
			+ "dynamic/delete";

	public static final String GET_HOME_WORK_LIST = Config.HTTP_STR
			+ "homework/list";
	public static final String HOME_WORK_STR = Config.HTTP_STR + "homework/";
	public static final String DEL_H_WORK = Config.HTTP_STR
			+ "homework/del";
	public static final String COMPLAIN = Config.HTTP_STR
			+ "dynamic/complain";
	public static final String MYTASK = Config.HTTP_STR + "mission/list";
	public static final String MISSION_VIEW = Config.HTTP_STR
			+ "mission/view";
	/**
	 * GET_GRAGE_LIST and GETGRADE_GRADELIST both resolve to grade/list, and GET_MEMBER_LIST and
	 * GET_CLASS_MEMBER both resolve to class/memberList.
	 */
	public static final String GET_GRAGE_LIST = Config.HTTP_STR
			+ "grade/list";
	public static final String PRAISE_LIST = Config.HTTP_STR
			+ "dynamic/praiseList";
	/**
	 * These two values do not use HTTP_STR. They are short fragments, not full URLs, and differ
	 * only in their 64 and 24 figures.
	 */
	public static final String THUMBNAIL_URL = "@!64w-64h";
	public static final String HEADER_THUMBNAIL_URL = "@!24w-24h";

	public static final String GET_SHARE_URL = Config.HTTP_STR
			+ "global/share";
	public static final String GET_URL = Config.HTTP_STR + "global/find";

	public static final String GET_VERSIONCODE = Config.HTTP_STR
			+ "global/getVersionCode";

	// 获取智圈或者是班圈动态
	public static final String SCHOOL_LIST = Config.HTTP_STR
			+ "dynamic/school";

	public static final String SCHOOL_DYNAMIC_LIST = Config.HTTP_STR
			+ "dynamic/class";

	public static final String GET_CLASS_LIST = Config.HTTP_STR
			+ "class/myClassList";
	// 发布班圈或智圈动态
	public static final String SEND_CLASS_CIRCLE = Config.HTTP_STR
			+ "dynamic/publish";

	/**
	 * SEND_CLASS_CIRCLE_STR ends in "dynamic" without a trailing slash, unlike the other prefixes,
	 * so any segment added to it must bring its own leading slash.
	 */
	public static final String SEND_CLASS_CIRCLE_STR = Config.HTTP_STR
			+ "dynamic";
	public static final String CLASS_EXIT = Config.HTTP_STR
			+ "class/exit";

	public static final String CLASS_INFO_STR = Config.HTTP_STR
			+ "class/";

	public static final String GET_CLASS_INFO = Config.HTTP_STR
			+ "class/getdetail";

	public static final String GET_ALL_SUBJECT = Config.HTTP_STR
			+ "schoolType/subjectAll";

	public static final String GET_MEMBER_LIST = Config.HTTP_STR
			+ "class/memberList";
	public static final String GET_CLASS_MEMBER = Config.HTTP_STR
			+ "class/memberList";
	// 获取学校类型
	public static final String GET_SCHOOL_TYPE = Config.HTTP_STR
			+ "schoolType/list";

	public static final String PUBLISH_HOME_WORK = Config.HTTP_STR
			+ "homework/publish";
	public static final String SIGN_HOME_WORK = Config.HTTP_STR
			+ "homework/sign";
	
	public static final String SIGN_LIST = Config.HTTP_STR + "homework/signList";

	public static final String BANNER = Config.HTTP_STR
			+ "global/activity";
	
	public static final String PRAISE = Config.HTTP_STR
			+ "global/praise";
	
	public static final String WITHDRAW = Config.HTTP_STR
			+ "user/withdraw";
	
	public static final String GETGRADE_GRADELIST = Config.HTTP_STR
			+ "grade/list";
	
	public static final String FEEDBACK = Config.HTTP_STR
			+ "feedback/add";
	
	/**
	 * PUBLIC_CLASS_CIRCLE and PUBLIC_SCHOOL_CIRCLE are plain identifiers, not URLs, and do not
	 * depend on HTTP_STR.
	 */
	public static final String PUBLIC_CLASS_CIRCLE = "publicClassCircle";
	
	public static final String PUBLIC_SCHOOL_CIRCLE = "publicSchoolCircle";
	
	public static final String GET_GRAGE = Config.HTTP_STR
			+ "gradeConcern/list"; 
	
	public static final String APPLY_CERT = Config.HTTP_STR
			+ "teacher/applyCert";
	
	public static final String APPLY_VIEW = Config.HTTP_STR
			+ "teacher/applyView";
	
	public static final String GET_CLOUDCOMMINFO = Config.HTTP_STR
			+ "global/getytx";
	
	public static final String GET_MALL = Config.HTTP_STR
			+ "global/mall";
	
	public static final String GET_BALANCE = Config.HTTP_STR
			+ "user/balance";
	
	public static final String MY_INCOME = Config.HTTP_STR
			+ "user/income";
	
	public static final String NEAR_SCHOOL = Config.HTTP_STR
			+ "school/nearby";
	
	public static final String GET_BANKCARD_LIST = Config.HTTP_STR
			+ "user/bankCardList";
	
	public static final String DELETE_BANKCARD = Config.HTTP_STR
			+ "user/deleteBankCard";
	
	public static final String ADD_BANKCARD = Config.HTTP_STR
			+ "user/addBankCard";
	
	public static final String GET_BANKINFO = Config.HTTP_STR
			+ "global/bankinfo";
	//家教模块
	//我的家教状态
	public static final String GET_TUTORSHIP_STATUS_LIST = Config.HTTP_STR + "tutorship/mylist";
	//查询是否有家教进行
	public static final String HAS_TUTORSHIPING = Config.HTTP_STR + "tutorship/verify";
	//交易明细
	public static final String GET_TRANSACTION_DETAIL = Config.HTTP_STR + "user/transactionDetail";
	//获取记录详情
	public static final String GET_TRANSACTION_RECORD_DETAIL = Config.HTTP_STR + "user/transactionRecordDetail";
	//开启辅导
	public static final String TEACHER_OPEN_COACH = Config.HTTP_STR + "tutorship/teacher/opening";
	//抢单
	public static final String SNATCH_TUTORSHIP = Config.HTTP_STR + "tutorship/teacher/grab";
	//老师家教中心
	public static final String GET_TEACHER_CLASSROOM = Config.HTTP_STR + "tutorship/teacher/classroom";
	//我的学生
	public static final String GET_MY_STUDENT = Config.HTTP_STR + "tutorship/teacher/student";
	//备忘录
	public static final String SET_MEMO = Config.HTTP_STR + "tutorship/teacher/setmemo";
	/**
	 * These tutorship endpoints mix teacher and student paths: TEACHER_COACH_LISTURL points under
	 * tutorship/student, not tutorship/teacher.
	 */
	public static final String TEACHER_COACH_DATA =  Config.HTTP_STR + "tutorship/teacher/status";
	public static final String TEACHER_COACH_LISTURL = Config.HTTP_STR + "tutorship/student/tutoringList";
	//获取当前家教进行
	public static final String GET_TUTOR_INFO = Config.HTTP_STR + "tutorship/processing";
	//家教确定开始
	public static final String START_TUTORSHIP = Config.HTTP_STR + "tutorship/begin";
	//家教请求结束
	public static final String FINISH_TUTORSHIP = Config.HTTP_STR + "tutorship/end";
	//家教取消
	public static final String CANCEL_TUTORSHIP = Config.HTTP_STR + "tutorship/cancel";
	/**
	 * These fields follow the same base-plus-path rule. The student and teacher home pages end in
	 * different segments, homepage and home.
	 */
	public static final String SYNCHRONIZATION_TIME = Config.HTTP_STR + "tutorship/time";
	public static final String TEACHER_COACH_STATUE = Config.HTTP_STR + "tutorship/teacher/setstatus";
	public static final String GET_STUDENT_HOME_PAGE = Config.HTTP_STR + "tutorship/student/homepage";
	public static final String GET_TEACHER_HOME_PAGE = Config.HTTP_STR + "tutorship/teacher/home";
	//老师的课程详情
	public static final String GET_COACH_DETAIL = Config.HTTP_STR + "tutorship/teacher/endDetail";
	//获取评论列表
	public static final String GET_ASSESSLIST = Config.HTTP_STR + "tutorship/assesslist";
	/**
	 * GET_GOOD_AT_LIST shares the gradeConcern prefix with GET_GRAGE, and ADD_SCHOOL shares the
	 * school prefix with NEAR_SCHOOL and GetAllSchool.
	 */
	public static final String GET_GOOD_AT_LIST = Config.HTTP_STR + "gradeConcern/goodat";
	public static final String ADD_SCHOOL = Config.HTTP_STR + "school/applyAdd";
}
