/*
 * Records user actions as named custom analytics events through the Umeng MobclickAgent. Each
 * static method passes the caller's context and one fixed event id to MobclickAgent.onEvent, so
 * callers pick the method that matches the action and never handle ids themselves. The methods
 * keep no state and can be called in any order. The id strings, grouped by screen, are what the
 * analytics side counts.
 */
package com.belvivio.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟自定义事件定义与统计调用：
 * 1 在CYouMengEvent中定义静态方法，其中第一个参数为context，第二个参数为自定义事件id,如"main_bottom_ling".
 * 2 事件实际调用：CYouMengEvent.clickMainBottomLing(mContext);
 */
public class CYouMengEvent {
    /*
     * -----------------------主页面相关页面动作 ---------------------------
     */
    /**
     * MainActivity 左侧下拉菜单
     * 
     * @param context
     */
    public static void clickMainLeftMenu(Context context) {
        // Ids follow a screen_area_action pattern; main_left_* ids count the main screen's
        // pull-down menu, and this one counts opening the menu itself.
        MobclickAgent.onEvent(context, "main_left_pull_menu");
    }

    /**
     * MainActivity 更多设置
     * 
     * @param context
     */
    public static void clickMainSetting(Context context) {
        // Counted apart from main_left_setting, so reaching settings from two places gives two
        // separate counts.
        MobclickAgent.onEvent(context, "main_setting");
    }

    /**
     * MainActivity 点击图片管理listview
     * 
     * @param context
     */
    public static void clickMainList(Context context) {
        // Only the tap is recorded; no item data is attached, so which image was tapped is not
        // sent.
        MobclickAgent.onEvent(context, "main_list");
    }

    /**
     * MainActivity 下拉列表：设置
     * 
     * @param context
     */
    public static void clickMainLeftSetting(Context context) {
        MobclickAgent.onEvent(context, "main_left_setting");
    }

    /**
     * MainActivity 下拉列表：关于
     * 
     * @param context
     */
    public static void clickMainLeftAbout(Context context) {
        // The id is a fixed string: renaming it here starts a new event series and leaves earlier
        // counts under the old id.
        MobclickAgent.onEvent(context, "main_left_about");
    }

    /**
     * MainActivity 下拉列表：评分
     * 
     * @param context
     */
    public static void clickMainLeftPingfen(Context context) {
        // The two-argument onEvent sends only the event id, with no label or value.
        MobclickAgent.onEvent(context, "main_left_pingfen");
    }

    /**
     * MainActivity 下拉列表：推荐
     * 
     * @param context
     */
    public static void clickMainLeftTuijian(Context context) {
        MobclickAgent.onEvent(context, "main_left_tuijian");
    }

    /**
     * MainActivity 下拉列表：意见反馈
     * 
     * @param context
     */
    public static void clickMainLeftFeedback(Context context) {
        MobclickAgent.onEvent(context, "main_left_feedback");
    }

    /**
     * MainActivity 下拉列表：分类
     * 
     * @param context
     */
    public static void clickMainLeftFenlei(Context context) {
        // Uses its own id, apart from decrypt_bottom_fenlei, so the two places that lead to
        // categories are counted separately.
        MobclickAgent.onEvent(context, "main_left_fenlei");
    }

    /**
     * MainActivity 下拉列表：回复
     * 
     * @param context
     */
    public static void clickMainLeftHuifu(Context context) {
        // Each call adds one occurrence; repeated taps are each counted, and nothing here removes
        // duplicates.
        MobclickAgent.onEvent(context, "main_left_huifu");
    }

    /**
     * MainActivity 下拉列表：专业版
     * 
     * @param context
     */
    public static void clickMainLeftProfession(Context context) {
        // Together with setting_profession, this shows which screen the professional-version entry
        // was opened from.
        MobclickAgent.onEvent(context, "main_left_profession");
    }

    /**
     * MainActivity 主界面底部：相册
     * 
     * @param context
     */
    public static void clickMainBottomXiangce(Context context) {
        // main_bottom_* ids count taps on the main screen's bottom bar, with one id per button.
        MobclickAgent.onEvent(context, "main_bottom_xiangce");
    }

    /**
     * MainActivity 主界面底部：SD
     * 
     * @param context
     */
    public static void clickMainBottomSd(Context context) {
        MobclickAgent.onEvent(context, "main_bottom_sd");
    }

    /**
     * MainActivity 主界面底部：重命名
     * 
     * @param context
     */
    public static void clickMainBottomRename(Context context) {
        MobclickAgent.onEvent(context, "main_bottom_rename");
    }

    /**
     * MainActivity 主界面底部：删除
     * 
     * @param context
     */
    public static void clickMainBottomDelete(Context context) {
        // Counts the tap on delete only; this method cannot tell whether the deletion then
        // succeeded.
        MobclickAgent.onEvent(context, "main_bottom_delete");
    }

    /*
     * -------------------------设置相关 --------------------------------
     */
    /**
     * SettingActivity 修改密码
     * 
     * @param context
     */
    public static void clickSettingModifyMima(Context context) {
        // setting_* ids count actions from SettingActivity; this records the tap, not whether the
        // password was changed.
        MobclickAgent.onEvent(context, "setting_modify_mima");
    }

    /**
     * SettingActivity 修改密保
     * 
     * @param context
     */
    public static void clickSettingModifyMibao(Context context) {
        MobclickAgent.onEvent(context, "setting_modify_mibao");
    }

    /**
     * SettingActivity 修改伪装密码
     * 
     * @param context
     */
    public static void clickSettingPretend(Context context) {
        // The method name is shorter than its id; only the string below decides which event is
        // counted.
        MobclickAgent.onEvent(context, "setting_pretend_password");
    }

    /**
     * SettingActivity 添加手机到防丢失
     */
    public static void clickSettingAddPhone(Context context) {
        MobclickAgent.onEvent(context, "setting_add_phone");
    }

    /**
     * SettingActivity 专业版
     */
    public static void clickSettingProfession(Context context) {
        MobclickAgent.onEvent(context, "setting_profession");
    }

    /**
     * SettingActivity 检测版本更新
     */
    public static void clickSettingUpdate(Context context) {
        // Counts the request to check for updates, whether or not an update is found.
        MobclickAgent.onEvent(context, "setting_update");
    }

    /*
     * --------------------- 保险箱相关 -------------------------
     */
    /** DecryptActivity 点击全选按钮 按钮 **/
    public static void clickDecryptAllSelect(Context context) {
        // decrypt_* ids count actions in DecryptActivity; the number of items selected is not
        // sent.
        MobclickAgent.onEvent(context, "decrypt_all_select");
    }

    /** DecryptActivity 加密设置 **/
    public static void clickDecryptBottomEncrypt(Context context) {
        MobclickAgent.onEvent(context, "decrypt_bottom_encrypt");
    }

    /** DecryptActivity 分类 **/
    public static void clickDecryptBottomFenlei(Context context) {
        MobclickAgent.onEvent(context, "decrypt_bottom_fenlei");
    }

    /** DecryptActivity 解密 **/
    public static void clickDecryptBottomDecrypt(Context context) {
        // decrypt_bottom_* ids match the bottom-bar buttons of DecryptActivity, one id per button.
        MobclickAgent.onEvent(context, "decrypt_bottom_decrypt");
    }

    /** DecryptActivity 移动 **/
    public static void clickDecryptBottomMove(Context context) {
        MobclickAgent.onEvent(context, "decrypt_bottom_move");
    }

    /** DecryptActivity 销毁 **/
    public static void clickDecryptBottomDestroy(Context context) {
        // Kept apart from decryptlook_destroy, so deletions from the list and from the full-size
        // image are counted separately.
        MobclickAgent.onEvent(context, "decrypt_bottom_destroy");
    }

    /*
     * --------------------decryptlook相关-------------------------
     */
    /** 大图页 delete button **/
    public static void clickDecryptLookDestroy(Context context) {
        // decryptlook_* ids come from the full-size image page and are distinct from the list
        // screen's decrypt_bottom_* ids.
        MobclickAgent.onEvent(context, "decryptlook_destroy");
    }

    /** 大图页 decrypt button **/
    public static void clickDecryptLookDecrypt(Context context) {
        MobclickAgent.onEvent(context, "decryptlook_decrypt");
    }

    /*
     * --------------------xiangce相关-----------------------------------
     */
    /** XiangceActivity 全选 **/
    public static void clickXiangceAllSelect(Context context) {
        // xiangce_* and sd_* use the same four actions under different prefixes, so the album
        // screen and the SD-card screen can be compared.
        MobclickAgent.onEvent(context, "xiangce_all_select");
    }

    /** XiangceActivity 普通加密 **/
    public static void clickXiangceNormalEncrypt(Context context) {
        MobclickAgent.onEvent(context, "xiangce_normal_encrypt");
    }

    /** XiangceActivity 高级加密 **/
    public static void clickXiangceAdvanceEncrypt(Context context) {
        // Only this exact string identifies the event; the method name plays no part in what is
        // recorded.
        MobclickAgent.onEvent(context, "xiangce_advance_encyrpt");
    }

    /** XiangceActivity 销毁 **/
    public static void clickXiangceDestroy(Context context) {
        MobclickAgent.onEvent(context, "xiangce_destroy");
    }

    /*
     * --------------------SD相关-----------------------------------
     */
    /** SD 全选 **/
    public static void clickSdAllSelect(Context context) {
        // The same set of actions as the xiangce_* methods above, under the sd_ prefix.
        MobclickAgent.onEvent(context, "sd_all_select");
    }

    /** SD 普通加密 **/
    public static void clickSdNormalEncrypt(Context context) {
        MobclickAgent.onEvent(context, "sd_normal_encrypt");
    }

    /** SD 高级加密 **/
    public static void clickSdAdvanceEncrypt(Context context) {
        // Separate from sd_normal_encrypt, so the two encryption modes chosen on the SD screen are
        // counted apart.
        MobclickAgent.onEvent(context, "sd_advance_encyrpt");
    }

    /** SD 销毁 **/
    public static void clickSdDestroy(Context context) {
        MobclickAgent.onEvent(context, "sd_destroy");
    }

    /*
     * -------------------xiangcelook ---------------------------------
     */
    /** 大图页 delete button **/
    public static void clickXiangceLookDestroy(Context context) {
        // xiangcelook_destroy and sdlook_destroy split full-image deletions by the screen the
        // image was opened from.
        MobclickAgent.onEvent(context, "xiangcelook_destroy");
    }

    /*
     * -------------------sdlook ---------------------------------
     */
    /** 大图页 delete button **/
    public static void clickSdLookDestroy(Context context) {
        MobclickAgent.onEvent(context, "sdlook_destroy");
    }

    /*
     * --------------------介绍类推荐相关--------------------------------------
     */
    /**
     * 点击进入nice
     * 
     * @param context
     */
    public static void clickTuijianWea(Context context) {
        // tuijian_* ids count taps on the recommendation page; this id names the weather app entry
        // in full.
        MobclickAgent.onEvent(context, "tuijian_niceweather");
    }

    /**
     * 点击进入生物钟
     * 
     * @param context
     */
    public static void clickTuijianSheng(Context context) {
        MobclickAgent.onEvent(context, "tuijian_shengwuzhong");
    }

    /**
     * 推荐：folder
     * 
     * @param context
     */
    public static void clickTuijianFolder(Context context) {
        MobclickAgent.onEvent(context, "tuijian_folder");
    }

    /**
     * 下载一键排查
     * 
     * @param context
     */
    public static void clickTuijianChk(Context context) {
        MobclickAgent.onEvent(context, "tuijian_chk");
    }

    /**
     * 关闭当前页
     * 
     * @param context
     */
    public static void clickTuijianClose(Context context) {
        // Counts leaving the recommendation page, alongside the taps on its entries.
        MobclickAgent.onEvent(context, "tuijian_close");
    }

    /**
     * pc版本下载
     * 
     * @param context
     */
    public static void clickTuijianPc(Context context) {
        MobclickAgent.onEvent(context, "tuijian_pc");
    }

    /**
     * U版本下载
     * 
     * @param context
     */
    public static void clickTuijianU(Context context) {
        MobclickAgent.onEvent(context, "tuijian_u");
    }

    /*-----------------------购买专业版------------------------------------*/
    /**
     * buyVersionActivity level1 icon
     * 
     * @param context
     */
    public static void clickBuyLevel1(Context context) {
        // buy_level*_click ids count taps on the three level icons of the purchase screen; they
        // record interest, not completed purchases.
        MobclickAgent.onEvent(context, "buy_level1_click");
    }

    /**
     * buyVersionActivity level2 icon
     * 
     * @param context
     */
    public static void clickBuyLevel2(Context context) {
        MobclickAgent.onEvent(context, "buy_level2_click");
    }

    /**
     * buyVersionActivity level3 icon
     * 
     * @param context
     */
    public static void clickBuyLevel3(Context context) {
        // A new level would need its own method with a matching buy_levelN_click id in the same
        // form.
        MobclickAgent.onEvent(context, "buy_level3_click");
    }
    /*--------------------------------------------------------------------*/
}
