/*
 * Holds shared constants: result codes, metadata keys, file names and server addresses. Endpoint
 * fields start as relative paths and stay mutable, and updataUrl prefixes each of them with
 * BASE_URL once, guarded by isInit. Initializers built from BASE_URL or BASE_H5_URL are fixed when
 * the class loads. A later reassignment of a base field therefore reaches only the fields
 * updataUrl prefixes, and only if it is made before that call.
 */
package com.sp.sdk.core;

public class Constant {
	public static final String SDKPackageName = "com.sp.sdk";
	/**
	 * The same success code as an int here and as a string in SUCCESS; FAILURE has only the string
	 * form.
	 */
	public static final int SUCCESS_INT = 0;
	public static final String SUCCESS = "0";
	public static final String FAILURE = "-1";
	public static final String NUMBER = "1";

	// meta中key定义
	public static final String META_GAME_ID = "game_id";
	public static final String META_GAME_ALIAS = "game_alias";
	public static final String META_GAME_NAME = "game_name";
	public static final String META_PLATFORM = "platform";
	public static final String META_CHANNELS = "sp_channel";
	public static final String META_DEVELOPER_SERVER = "developer_server";
	public static final String META_UNION = "union";
	public static final String META_AD_PARAM = "ad_param";
	public static final String LOGOUT_RECEIVER = "com.cs.csgamesdk.logout";
	public static final String BIND_PHONE_RECEIVER = "com.cs.csgamesdk.bindphonereceiver";
	public static final String MODIFY_PASSWORD_RECEIVER = "com.cs.csgamesdk.modifypasswordreceiver";

	/**
	 * Set only by updataUrl, after every prefix is applied; it is public and nothing here resets
	 * it, so the prefixing runs at most once.
	 */
	public static boolean isInit = false;
	/**
	 * Reassigning this has no effect on MOBILE_MAIN_URL, KEFU_URL or the other finals built from
	 * it, because those were fixed at class load.
	 */
	public static String BASE_H5_URL = "https://m.gamesdk.example";
	/**
	 * A value assigned before updataUrl becomes the prefix of every endpoint below; assigning it
	 * afterwards changes nothing.
	 */
	public static String BASE_URL = "https://s.gamesdk.example";
	public static String TITLE_PAY_QUESTION = BASE_URL + "/tg/sdk_question/";
	
	/**
	 * Relative until updataUrl runs. For example, LOGIN goes from /login.php to BASE_URL followed
	 * by /login.php, and reading it earlier gives the bare path.
	 */
	public static String LOGIN = "/login.php";
	public static String AO_LOGIN = "/login.php?";
	public static String YSDK_LOGIN = "/api/combine_sdk/login.php";
	public static String BROADCAST = "/api/sdk.php";
	public static String REGISTER = "/api/register.php";
	public static String FIND_PASSWORD = "/getpass.php";
	/**
	 * This has the same path as FIND_PASSWORD. Likewise PHONE_LOGIN matches REGISTER, BULLETIN
	 * matches BROADCAST, and DATA_ACTIVE, ENTER_DATA and PAY_DATA share one path, so these differ
	 * only by name.
	 */
	public static String FIND_EMAIL_PASSWORD = "/getpass.php";
	public static String PHONE_LOGIN = "/api/register.php";
	public static String TIME = "/api/timestamp.php";
	public static String QQ_GROUP = "/api/qq_group.php";
	public static String USER_SECURITY = "/users/users_do.php";
	public static String JQ_YIBAO_PAY = "/pay.php";
	public static String MIDAS_PAY = "/api/combine_sdk/pay.php";
	public static String BULLETIN = "/api/sdk.php";
	public static String ALL_GAME = "/api/data_json.php?name=all-game";
	/**
	 * Ends with an empty _sp_param query value, so the caller appends that value after prefixing.
	 */
	public static String QQ_LOGIN = "/api/qq.php?_qq_action=login&app=1&_sp_param=";
	public static String DATA_ACTIVE = "/api/tj.php";
	public static String IP_ADDRESS = "/api/app.php?do=get_ip";
	public static String USER_INFO = "/users/users_index.php?return_json=1";
	public static String GAME_SERVICE = "/api/app.php";
	public static String DWONLOAD_STATISTICS = "/api/app.php";
	public static String LOGIN_CHECK = "/api/user_info_jsonp.php";
	public static String JOINQQGROUP = "/api/qq_group.php?game=ht";
	public static String ENTER_DATA = "/api/tj.php";
	public static String PAY_DATA = "/api/tj.php";
	// 客服
	public static String CUSTOMER_SERVICE = "http://www15.53kf.com/webCompany.php?arg=YOUR_53KF_ID&style=1";

	/**
	 * Final absolute addresses that updataUrl leaves untouched.
	 */
	public static final String QR_MOBLIE_URL = "https://s.gamesdk.example";
	public static final String QR_URL = "http://www.partner.example";
	public static final String SP_MOBLIE_URL = "https://s.gamesdk.example";
	public static final String SP_URL = "https://s.gamesdk.example";
	public static final String SAVE_DIR = "SPSDK";

	// 开启线程数
	public static final int THREAD_NUMBER = 3;
	public static final String MOBILE_MAIN_URL = BASE_H5_URL + "/";

	public static final String KEFU_URL = BASE_H5_URL + "/kefu/";

	public static final String SPECIAL_KEFU_URL = BASE_H5_URL + "/html/kefu_forsdk_nomore.html";
	/**
	 * Full literals that do not follow BASE_H5_URL if it is reassigned.
	 */
	public static final String SP_CUSTOMER_PROTOCOL = "https://m.gamesdk.example/html/usersProtocol.html";
	public static final String QR_CUSTOMER_PROTOCOL = "https://m.gamesdk.example/html/usersProtocol_qr.html";
	public static final String QR_CUSTOMER_OTHER = "https://m.gamesdk.example/html/usersProtocol_other.html";

	public static final String LOGIN_HISTORY_FILE = "csloginhistory";
	public static final String REGISTER_FILE = "csregister";

	public static final String MOBILE_LOGIN_FILE = "mobilelogin";
	public static final String LOGIN_FILE = "cslogin";
	// 游戏卡密
	public static final String VOUCHER_URL = BASE_H5_URL + "/voucher/?t=s";

	public static final String GAME_CARD_URL = BASE_H5_URL + "/game_card.php?do=get_card";

	public static final String NO_LOGO_GAME_CARD_URL = BASE_H5_URL + "/game_card_nologo.php?do=get_card";

	/**
	 * 为各接口地址拼接BASE_URL前缀（只执行一次）
	 */
	public static void updataUrl() {
		// The guard stops a second call from prefixing twice; without it LOGIN would become
		// BASE_URL + BASE_URL + /login.php.
		if (!isInit) {
			// Each field is prefixed exactly once per guarded run, whatever the order of the
			// lines.
			Constant.LOGIN = BASE_URL + LOGIN;
			Constant.AO_LOGIN = BASE_URL + AO_LOGIN;
			Constant.YSDK_LOGIN = BASE_URL + YSDK_LOGIN;
			Constant.BROADCAST = BASE_URL + BROADCAST;
			Constant.REGISTER = BASE_URL + REGISTER;
			Constant.FIND_PASSWORD = BASE_URL + FIND_PASSWORD;
			Constant.FIND_EMAIL_PASSWORD = BASE_URL + FIND_EMAIL_PASSWORD;
			Constant.PHONE_LOGIN = BASE_URL + PHONE_LOGIN;
			Constant.TIME = BASE_URL + TIME;
			Constant.QQ_GROUP = BASE_URL + QQ_GROUP;
			Constant.USER_SECURITY = BASE_URL + USER_SECURITY;
			Constant.JQ_YIBAO_PAY = BASE_URL + JQ_YIBAO_PAY;
			Constant.MIDAS_PAY = BASE_URL + MIDAS_PAY;
			Constant.BULLETIN = BASE_URL + BULLETIN;
			Constant.ALL_GAME = BASE_URL + ALL_GAME;
			Constant.QQ_LOGIN = BASE_URL + QQ_LOGIN;
			Constant.DATA_ACTIVE = BASE_URL + DATA_ACTIVE;
			Constant.IP_ADDRESS = BASE_URL + IP_ADDRESS;
			Constant.USER_INFO = BASE_URL + USER_INFO;
			Constant.GAME_SERVICE = BASE_URL + GAME_SERVICE;
			Constant.DWONLOAD_STATISTICS = BASE_URL + DWONLOAD_STATISTICS;
			Constant.LOGIN_CHECK = BASE_URL + LOGIN_CHECK;
			Constant.JOINQQGROUP = BASE_URL + JOINQQGROUP;
			Constant.ENTER_DATA = BASE_URL + ENTER_DATA;
			Constant.PAY_DATA = BASE_URL + PAY_DATA;
			isInit = true;
		}
	}
}
