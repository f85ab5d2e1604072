/*
 * Holds the integer result codes passed as the type argument of PlatformSdkListener.onCallBack.
 * The codes fall into four groups: 100–117 for init, login, logout, platform and account switch
 * events; 499–505 for function-call login types and real-name steps; 600–605 for login state and
 * anti-addiction; and 701–703 for audio. UserInterface.LoginCallback raises 102 when a login
 * succeeds and 105 when it fails. It also compares 102 with what the channel reports before
 * starting the server check.
 */
package com.calnelor.platform;

/**
 * Holds constants only; the values are not in declaration order, so code should compare against
 * the named constant and not assume a sequence.
 */
public class UserWrapper {

    /**
     * 初始化成功
     */
    public static final int ACTION_RET_INIT_SUCCESS = 100;

    /**
     * 初始化失败
     */
    public static final int ACTION_RET_INIT_FAIL = 101;

    /**
     * 登录成功
     */
    public static final int ACTION_RET_LOGIN_SUCCESS = 102;

    /**
     * 登陆超时
     */
    public static final int ACTION_RET_LOGIN_TIMEOUT = 103;

    /**
     * 无需登录
     */
    public static final int ACTION_RET_LOGIN_NO_NEED = 104;

    /**
     * 登录失败
     */
    public static final int ACTION_RET_LOGIN_FAIL = 105;

    /**
     * 取消登录显示平台界面
     */
    public static final int ACTION_RET_LOGIN_CANCEL = 106;

    /**
     * 登出成功
     */
    public static final int ACTION_RET_LOGOUT_SUCCESS = 107;

    /**
     * 登出失败
     */
    public static final int ACTION_RET_LOGOUT_FAIL = 108;

    /**
     * 进入平台时触发
     */
    public static final int ACTION_RET_PLATFORM_ENTER = 109;

    /**
     * 玩家想退出平台
     */
    public static final int ACTION_RET_PLATFORM_BACK = 110;

    /**
     * 暂停
     */
    public static final int ACTION_RET_PAUSE_PAGE = 111;

    /**
     * 退出
     */
    public static final int ACTION_RET_EXIT_PAGE = 112;

    /**
     * 防沉迷查询结果
     */
    public static final int ACTION_RET_ANTIADDICTIONQUERY = 113;

    /**
     * 实名 实名信息从渠道获取到
     */
    public static final int ACTION_RET_REALNAMEREGISTER = 114;

    /**
     * 切换账号成功
     */
    public static final int ACTION_RET_ACCOUNTSWITCH_SUCCESS = 115;

    /**
     * 切换账号失败
     */
    public static final int ACTION_RET_ACCOUNTSWITCH_FAIL = 116;

    /**
     * 获取平台相关信息
     */
    public static final int ACTION_RET_PLATFORM_INFO = 117;

    /**
     * 调用第三方相关功能登录方式{@link UserInterface#callFunction(String)}
     */
    public static final int ACTION_RET_CALL_USER_TYPE = 499;
    /**
     * 调用第三方相关功能登录方式成功{@link UserInterface#callFunction(String)}
     */
    public static final int ACTION_RET_CALL_USER_TYPE_SUCCESS = 500;
    /**
     * 调用第三方相关功能登录方式过后变更{@link UserInterface#callFunction(String)}
     */
    public static final int ACTION_RET_CALL_USER_TYPE_FAILE = 502;
    /**
     * 实名相关 实名认证点击，认证成功
     */
    public static final int ACTION_RET_REALL_NAME_SUCCESS = 503;

    /**
     * 实名相关 实名界面取消
     */
    public static final int ACTION_RET_REALL_NAME_CANCLE = 504;

    /**
     * Real-name failure. It sits between 504 and the 501 declared below it, so the real-name codes
     * 501 and 503–505 are not consecutive in the file.
     */
    public static final int ACTION_RET_REALL_NAME_FALIE = 505;

    /**
     * 实名相关 界面关闭
     */
    public static final int ACTION_RET_REALL_NAME_OVER = 501;
    /**
     * 登录会话过期，需要重新登录
     */
    public static final int ACTION_RET_LOGIN_STATE_INVALID = 600;

    /**
     * 防沉迷登录状态，告知清除手机记时,服务器处理
     */
    public static final int ACTION_RET_LOGIN_ANTI_ADDICTION = 601;

    /**
     * 点击继续游戏触发
     */
    public static final int ACTION_RET_LOGIN_ANTI_ADDICTION_TIME = 602;

    /**
     * 防沉迷界面仅有登录按钮点击
     */
    public static final int ACTION_RET_LOGIN_ONLY_MSG_SUCCESS = 603;

    /**
     * 当防沉迷界面点击游戏试玩按钮点击时触发
     */
    public static final int GAME_TRIAL_OVER = 604;

    /**
     * Anti-addiction code next to 604; it has no description here, so callers must agree on its
     * meaning with whatever raises it.
     */
    public static final int ACTION_RET_LOGIN_ANTI_ADDICTION_ACTION = 605;

    /**
     * 打开音频
     */
    public static final int ACTION_RET_OPEN_AUDIO = 701;

    /**
     * 关闭音频
     */
    public static final int ACTION_RET_PAUSE_AUDIO = 702;

    /**
     * The third audio code after open (701) and pause (702).
     */
    public static final int ACTION_RET_MISS_AUDIO = 703;

}
