/*
 * Holds the app-wide constants as public static fields: version and identity values, remote
 * addresses, purchase level codes and prices, user-facing Chinese prompt texts, statistics event
 * IDs and layout measurements. No field runs any logic; other classes read the values directly. OS
 * is read once from Build.VERSION.RELEASE when the class is first initialized.
 * MI_BAO_IMPORTANCE_COUNT and the three LEVEL*_PRICE fields are not final, so any class can change
 * them, and every reader in the process sees the change.
 */
package com.belvivio.util;

import android.os.Build;

public class CMiSuoStaticParams {

	/**
	 * String literals marked static final are compile-time constants, so classes that read them
	 * keep their own copy of the text and must be recompiled when a value here changes.
	 */
	public final static String APP_VER = "1.6";

	public final static String APP_NAME = "MISUO";

	public final static String APP_ID = "a003";

	public final static String PACKAGE = "com.belvivio.dogoodsoftjiami";

	/**
	 * Unlike the literals around it, this is not a compile-time constant: it is filled in at class
	 * initialization from the device's release string, so readers always get the running system's
	 * value.
	 */
	public final static String OS = Build.VERSION.RELEASE;

	/**
	 * Integer version kept apart from the text APP_VER; changing one does not update the other.
	 */
	public final static int APP_VERSION = 6;

	public final static String PATH = "http://www.appsite.example/app/misuo_nv.xml";

	/**
	 * Bare file name with no directory part, so the place where it is created depends entirely on
	 * the caller.
	 */
	public final static String LOGINFILENAME = "jiami.ini";
	public final static String GUDINGSTRING = "PLACEHOLDER_KEY2";


	/**
	 * Level codes are the strings "11", "12" and "13", not numbers, so compare them with equals
	 * rather than ==.
	 */
	public final static String BUY_LEVEL1 = "11";

	public final static String BUY_LEVEL2 = "12";

	public final static String BUY_LEVEL3 = "13";

	/**
	 * These remote pages share one host, and each ends in the same query tag, so each value is a
	 * complete address that can be opened as is.
	 */
	public final static String CHKRURL = "http://www.toolsite.example/chkfilerecovery/?misuo1.3";

	public final static String CLOSEURL = "http://www.toolsite.example/shutdown/?misuo1.3";

	public final static String FOLDERURL = "http://www.toolsite.example/folderencryper/?misuo1.3";

	public final static String USBURL = "http://www.toolsite.example/udisk/?misuo1.3";

	public final static String PCWATCHERURL = "http://www.toolsite.example/pcsc/?misuo1.3";

	public final static String HOMEURL = "http://www.appsite.example/misuo/?misuo1.0";

	/**
	 * Download addresses and package ids come in pairs: each *_URL is a package file address and
	 * each *_PACKAGE is an Android package id.
	 */
	public final static String SHENGWUZHONG_URL = "http://www.appsite.example/app/biorhythms3.7_gw.apk";

	public final static String SHENGWUZHONG_PACKAGE = "com.doGoodSoft.biorhythms";

	public final static String HAOTIANQI_URL = "http://www.appsite.example/app/weather3.8_gw.apk";

	public final static String HAOTIANQI_PACKAGE = "com.dogoodsoft.niceWeather";

	public final static String MIMA_PACKAGE = "com.belvivio.mima";

	public final static String MIMA_URL = "http://www.appsite.example/app/mima1.0_gw.apk";

	/**
	 * The two password entry modes are the strings "1" and "0", not booleans or ints, so
	 * comparisons must be done on strings.
	 */
	public final static String PWDINPUT = "1";

	public final static String PWDBYIMGLOCK = "0";

	/**
	 * User prompt saying a password has already been set and the user should log in directly.
	 */
	public final static String PWD_ALREADY_EXIST = "您已设置过密码，请直接登陆";

	public final static String NOT_BUYER = "不是付费用户";

	/**
	 * Shared mutable counter that starts at zero; it is not final, and nothing here synchronizes
	 * access to it.
	 */
	public static int MI_BAO_IMPORTANCE_COUNT = 0;

	/**
	 * Prompt text that ends in a colon and holds no count of its own.
	 */
	public final static String FILE_ENCRYED_REMINDER = "还可加密的文件个数为:";

	public final static String FILE_ENCRYED_ZERO = "不能再加密新的文件了";

	/**
	 * Each of these prompts is complete text with no placeholders, and each refuses a feature for
	 * users of the free edition.
	 */
	public final static String PRETEND_PASSWORD_FAIL = "抱歉，设置伪装密码功能只对专业版用户开放";

	public final static String ALL_FILE_SELECT_FAIL = "抱歉，全选功能只对专业版用户开放";

	public final static String ADVANDCED_ENCRYPT = "抱歉，高级加密功能只对专业版用户开放";

	/**
	 * Both limit prompts end as a question about upgrading, so they fit a yes/no dialog rather
	 * than a plain notice.
	 */
	public final static String FILE_NUMS_FAIL = "已超过免费版用户加密文件数量限制，是否需要升级到专业版。";

	public final static String FILE_SIZE_FAIL = "已超过免费版用户加密文件大小限制，是否需要升级到专业版。";

	public final static String CUSTOM_FOLDER = "抱歉，自定义分类功能只对专业版用户开放";

	public final static String MI_BAO_IMPORTANCE = "请设置密保问题，以方便日后找回密码";

	/**
	 * Prices are mutable strings, not numbers: they can be replaced at run time and must be parsed
	 * before any arithmetic.
	 */
	public static String LEVEL1_PRICE = "30";

	public static String LEVEL2_PRICE = "50";

	public static String LEVEL3_PRICE = "90";

	public final static String BUY_SUCCESS = "您已成为付费用户，可以使用高级加密功能，请妥善保存好您的订单号";
	
	public final static String BUYER_WRONG_INFO = "配置文件丢失,请致电客服";

	/**
	 * Pattern in java.text.SimpleDateFormat syntax with a 24-hour clock, e.g. a value formats as
	 * 2-digit month and day and HH:mm:ss time.
	 */
	public final static String BUYER_END_DATA_STYLE = "yyyy-MM-dd HH:mm:ss";

	public final static int FILE_SELECT_NUMS = 10; // 最大选择文件的个数

	public final static int DOWN_HOME = 25;
	
	// 统计事件ID
	// main list视图
	public final static String main_list = "main_list";

	/**
	 * Each statistics event ID has the same text as its field name, so a search for either one
	 * finds both.
	 */
	public final static String main_bottom_rename = "main_bottom_rename";

	public final static String main_bottom_delete = "main_bottom_delete";

	public final static String main_bottom_xiangce = "main_bottom_xiangce";

	public final static String main_bottom_sd = "main_bottom_sd";

	// 侧滑视图
	public final static String main_setting = "main_setting";

	public final static String main_left_pull_menu = "main_left_pull_menu";

	public final static String main_left_fenlei = "main_left_fenlei";

	public final static String main_left_tuijian = "main_left_tuijian";

	public final static String main_left_huifu = "main_left_huifu";

	public final static String main_left_pingfen = "main_left_pingfen";

	public final static String main_left_feedback = "main_left_feedback";

	public final static String main_left_about = "main_left_about";

	public final static String main_left_setting = "main_left_setting";

	public final static String main_left_profession = "main_left_profession";

	// 分类下面的控件
	public final static String decrypt_bottom_move = "decrypt_bottom_move";

	public final static String decrypt_bottom_encrypt = "decrypt_bottom_encrypt";

	public final static String decrypt_bottom_destroy = "decrypt_bottom_destroy";

	public final static String decrypt_bottom_fenlei = "decrypt_bottom_fenlei";

	public final static String decrypt_bottom_decrypt = "decrypt_bottom_decrypt";

	public final static String decrypt_all_select = "decrypt_all_select";

	// sd卡下面的控件
	public final static String sd_advance_encyrpt = "sd_advance_encyrpt";

	public final static String sd_normal_encrypt = "sd_normal_encrypt";

	public final static String sd_destroy = "sd_destroy";

	public final static String sd_all_select = "sd_all_select";

	// decryptlookactivity
	public final static String decryptlook_decrypt = "decryptlook_decrypt";

	public final static String decryptlook_destroy = "decryptlook_destroy";

	// sdlookactivity
	public final static String sdlook_destroy = "sdlook_destroy";

	// xiangcelookactivity
	public final static String xiangcelook_destroy = "xiangcelook_destroy";

	// xiangceactivity
	public final static String xiangce_destroy = "xiangce_destroy";

	public final static String xiangce_advance_encyrpt = "xiangce_advance_encyrpt";

	public final static String xiangce_normal_encrypt = "xiangce_normal_encrypt";

	public final static String xiangce_all_select = "xiangce_all_select";

	// settingactivity
	public final static String setting_update = "setting_update";

	public final static String setting_add_phone = "setting_add_phone";

	public final static String setting_pretend_password = "setting_pretend_password";

	public final static String setting_profession = "setting_profession";

	public final static String setting_modify_mima = "setting_modify_mima";

	public final static String setting_modify_mibao = "setting_modify_mibao";

	// buyactivity

	public final static String buy_level1_click = "buy_level1_click";

	public final static String buy_level2_click = "buy_level2_click";

	public final static String buy_level3_click = "buy_level3_click";
	
	// 推荐界面
	public final static String tuijian_pc = "tuijian_pc";
	public final static String tuijian_u = "tuijian_u";
	public final static String tuijian_close = "tuijian_close";
	public final static String tuijian_chk = "tuijian_chk";
	public final static String tuijian_folder = "tuijian_folder";
	public final static String tuijian_shengwuzhong = "tuijian_shengwuzhong";
	public final static String tuijian_niceweather = "tuijian_niceweather";
	
	/**********************************************************************************
	 * 背景图片高度以导航条下缘为上基准，高度为共9.3cm
	 *********************************************************************************/
	public final static double TOPLAYOUT = 9.3;

	/**********************************************************************************
	 * app主窗体的左右边距和顶部及底部间距共为6.0 cm
	 *********************************************************************************/
	public final static double QUESTIONANDANSWER = 6.0;

	/**********************************************************************************
	 * 问题框的下边距为3.1cm
	 *********************************************************************************/
	public final static double SPACE_BELOW_QUESTION = 3.1;

	/**********************************************************************************
	 * 答案输入框的下边距为5.1cm
	 *********************************************************************************/
	public final static double SPACE_BELOW_ANSWER = 5.1;

	/**
	 * Unlike the commented measurements above, these four values state no unit in the code.
	 */
	public final static double BTNH = 7.3;

	public final static double SPACE_ABOVE_BTN = 4.2;

	public final static double SPACELAYOUT0 = 8.6;

	public final static double LASTH = 12.5;

	/**********************************************************************************
	 * 隐私声明窗口的提示信息
	 *********************************************************************************/
	public static final String MIAN_ZE_DIALOG_MSG = "您的密码及密保答案会以加密的方式保存在您的手机中，本公司不负责为您保存，所以请牢记或妥善保管";

	/**
	 * Title text for the privacy notice whose body text is MIAN_ZE_DIALOG_MSG.
	 */
	public static final String MIAN_ZE_SHOW_MSG = "隐私声明";
}
