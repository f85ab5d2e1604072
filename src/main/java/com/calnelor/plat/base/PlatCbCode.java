/*
 * Holds integer status codes for the state argument of PlatSdkListener.onCallBack, grouped by
 * hundreds. 1xx covers init, login, logout, platform pages and account switching. 2xx covers
 * payment. 499 to 505 cover user type and real-name checks, 6xx covers anti-addiction, and 7xx
 * covers audio. No two constants share a value, so a receiver can tell the meaning from the number
 * alone. Declaration order does not follow numeric order; for example 602 is declared before 601.
 */
package com.calnelor.plat.base;

public class PlatCbCode {
   /**
    * Init outcome codes. Login, logout, platform and page codes follow in sequence up to 114, and
    * account switching adds 115 and 116.
    */
   public static final int ACTION_RET_INIT_SUCCESS = 100;
   public static final int ACTION_RET_INIT_FAIL = 101;
   public static final int ACTION_RET_LOGIN_SUCCESS = 102;
   public static final int ACTION_RET_LOGIN_TIMEOUT = 103;
   public static final int ACTION_RET_LOGIN_NO_NEED = 104;
   public static final int ACTION_RET_LOGIN_FAIL = 105;
   public static final int ACTION_RET_LOGIN_CANCEL = 106;
   public static final int ACTION_RET_LOGOUT_SUCCESS = 107;
   public static final int ACTION_RET_LOGOUT_FAIL = 108;
   /** 进入平台回调 */
   public static final int ACTION_RET_PLATFORM_ENTER = 109;
   /**
    * 平台后退回调
    * realName  String 当前玩家是否已实名注册 flag true：已实名 false：未实名
    * */
   public static final int ACTION_RET_PLATFORM_BACK = 110;
   /**
    * flag是否只是交互暂停
    * false 完全暂停，ture 只是个交互界面，游戏继续
    *
    * */
   public static final int ACTION_RET_PAUSE_PAGE = 111;
   /**
    * flag是否只是交互恢复
    * false 完全恢复，ture 只是个交互界面，游戏继续
    *
    * */
   public static final int ACTION_RET_EXIT_PAGE = 112;
   /**
    * Anti-addiction query result; it sits in the 1xx group, apart from the 6xx anti-addiction
    * codes below.
    */
   public static final int ACTION_RET_ANTIADDICTIONQUERY = 113;
   //实名注册
   public static final int ACTION_RET_REALNAMEREGISTER = 114;
   //card数据到时间点
   public static final int ACTION_RET_LOGIN_ANTI_ADDICTION_TIME = 602;
   //未成年玩家行为回执
   public static final int ACTION_RET_LOGIN_ANTI_ADDICTION_ACTION = 605;
   //玩家试玩期结束
   public static final int GAME_TRIAL_OVER = 604;

   //登录返回游戏防沉迷状态码：大于0 说明防沉迷状态有效，小于或者等于0 说明防沉迷状态无效

   //非法参数
   public static final int ACTION_RET_LOGIN_STATE_INVALID = 600;
   //可以玩游戏
   public static final int ACTION_RET_LOGIN_ANTI_ADDICTION = 601;
   //仅提示消息
   public static final int ACTION_RET_LOGIN_ONLY_MSG_SUCCESS = 603;

   //switchAccount相关状态码
    //切换成功
    public static final int ACTION_RET_ACCOUNTSWITCH_SUCCESS = 115;
    //切换失败
    public static final int ACTION_RET_ACCOUNTSWITCH_FAIL = 116;

    /**
     * Payment results begin at 200 and run to 208, with the pay-SDK init and in-progress codes
     * placed after 117.
     */
    public static final int PAYRESULT_SUCCESS = 200;
    public static final int PAYRESULT_FAIL = 201;
    public static final int PAYRESULT_CANCEL = 202;
    public static final int PAYRESULT_NETWORK_ERROR = 203;
    public static final int PAYRESULT_PRODUCTIONINFOR_INCOMPLETE = 204;

    /**
     *  用于支付的平台其他信息
     * ext = ""
     */
    public static final int ACTION_RET_PLATFORM_INFO= 117;
    /** paySdk 初始化成功 **/
    public static final int PAYRESULT_INIT_SUCCESS = 205;
    /**
     * Counterpart of PAYRESULT_INIT_SUCCESS for a failed pay-SDK init.
     */
    public static final int PAYRESULT_INIT_FAIL = 206;
    /** 付款中 **/
    public static final int PAYRESULT_NOW_PAYING = 207;
    //支付返回登陆合理
    public static final int PAY_ACTION_OVER = 208;

    //判断登录用户是否宝石用户
    public static final int ACTION_RET_CALL_USER_TYPE = 499;
    //未实名
    public static final int ACTION_RET_CALL_USER_TYPE_SUCCESS = 500;


    //防沉迷
    public static final int ACTION_RET_REALL_NAME_OVER = 501;
    //后台未开启实名
    public static final int ACTION_RET_CALL_USER_TYPE_FAILE = 502;
    //实名制认证成功
    public static final int ACTION_RET_REALL_NAME_SUCCESS = 503;
    //取消登陆
    public static final int ACTION_RET_REALL_NAME_CANCLE = 504;
    //登陆失败
    public static final int ACTION_RET_REALL_NAME_FALIE = 505;

    //播放音乐
    public static final int ACTION_RET_OPEN_AUDIO = 701;
    //暂停音乐
    public static final int ACTION_RET_PAUSE_AUDIO = 702;
    //音乐丢失
    public static final int ACTION_RET_MISS_AUDIO = 703;
}
