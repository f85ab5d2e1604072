/*
 * Turns game analytics calls into flat key/value maps and hands each one, with a fixed event id
 * and type string, to BaseSdk.onEvent. Each public static method reads a small info holder whose
 * user field defaults to one shared UserInfo instance, so player details set once on that instance
 * appear in every later event unless updateUserInfo swaps it out. The isUserNew, isGameNew and
 * isAreaNew flags default from BaseInfo statics that init fills from SharedPreferences, and they
 * are sent as 1 or 0. The logout path measures online time from a static timestamp that both it
 * and setLoginTimeRecord reset.
 */
package com.obvivex.analyticssdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvivex.analyticssdk.support.InstalledAppsInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 游戏分析事件
 */
public class AnalyticsEvent {

    private static final String TAG = "AnalyticsSdk";

    /**
     * Set when the class loads, so until setLoginTimeRecord or logout resets it, logout measures
     * the time since the class was first used.
     */
    private static long loginTimeRecord = System.currentTimeMillis();

    /**
     * 启动游戏的事件
     */
    public static void onLaunch(Context context, LaunchInfo launchinfo) {
        Map<String, Object> data = new HashMap<String, Object>();
        // Booleans are sent as integers through toInt, so true goes out as 1 and false as 0.
        data.put("isUserNew", toInt(launchinfo.isUserNew));
        data.put("isGameNew", toInt(launchinfo.isGameNew));
        data.put("isAreaNew", toInt(launchinfo.isAreaNew));

        // 如果用户允许了读取设备信息以及安装应用包列表才上传安装列表
        if (BaseSdk.isUserPrivacyGet() && BaseSdk.isAppListGet()) {
            // The installed-apps string is added only when both BaseSdk consent checks return
            // true; otherwise the key is absent rather than empty.
            data.put("installApps", InstalledAppsInfo.getInstance(context).getAppsInfoString());
        }
        BaseSdk.onEvent(context, "53", "launch", data);
    }

    /**
     * 注册事件
     */
    public static void onRegister(Context context, RegisterInfo info) {
        Map<String, Object> data = new HashMap<String, Object>();
        // info.user defaults to the shared UserInfo; if a caller sets it to null, this line throws
        // NullPointerException before any event is sent.
        data.put("userName", info.user.userName);
        data.put("userType", info.user.userType);
        data.put("userId", info.user.userId);
        data.put("areaName", info.user.areaName);
        BaseSdk.onEvent(context, "6", "register", data);
    }

    /**
     * 创建角色事件
     */
    public static void onRole(Context context, UserInfo info) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("userName", info.userName);
        data.put("userType", info.userType);
        data.put("userId", info.userId);
        data.put("areaName", info.areaName);
        // The role id is sent under the key playerName.
        data.put("playerName", info.userRoleId);
        BaseSdk.onEvent(context, "63", "role", data);
    }

    /**
     * 登录事件,<p/>
     * 1:报告用户开始登陆游戏
     * 2：报告用户登陆成功/登陆失败
     */
    public static void onLogin(Context context, LoginInfo info) {
        Map<String, Object> data = new HashMap<String, Object>();
        // The int is sent as given, with no check against the LOGIN_TYPE constants.
        data.put("type", info.type);
        data.put("userName", info.user.userName);
        data.put("userType", info.user.userType);
        data.put("userId", info.user.userId);
        data.put("userLev", info.user.userLev);
        data.put("vipLev", info.user.vipLev);
        data.put("leaderRank", info.user.leaderRank);
        data.put("stage", info.user.stage);
        data.put("eliteStage", info.user.eliteStage);
        data.put("areaName", info.user.areaName);
        data.put("isUserNew", toInt(info.isUserNew));
        data.put("isGameNew", toInt(info.isGameNew));
        data.put("isAreaNew", toInt(info.isAreaNew));
        // failReason may be null; HashMap keeps the null value and it is still passed to onEvent.
        data.put("reason", info.failReason);
        BaseSdk.onEvent(context, "4", "login", data);
    }

    /**
     * 用户登出，<p/>
     * 调用此接口后会记录登录过程的时间，
     */
    public static void logout(Context context, LoginInfo info) {
        // Sessions shorter than one whole second are dropped and loginTimeRecord is left
        // unchanged, so the time keeps adding up toward the next call; for example, 800 ms elapsed
        // gives 0 and the method returns here.
        if (diffTimeFormCurrentTime(loginTimeRecord) < 1)
            return;
        Map<String, Object> data = new HashMap<String, Object>();
        // Elapsed time is computed again here, so it can be one second larger than the value
        // tested above if a second boundary passes between the two calls.
        data.put("duration", diffTimeFormCurrentTime(loginTimeRecord));
        data.put("userName", info.user.userName);
        data.put("userType", info.user.userType);
        data.put("userId", info.user.userId);
        data.put("userLev", info.user.userLev);
        data.put("vipLev", info.user.vipLev);
        data.put("areaName", info.user.areaName);
        BaseSdk.onEvent(context, "55", "onlinetime", data);
        // Resetting after sending means the next logout reports only the time since this one.
        loginTimeRecord = System.currentTimeMillis();

    }

    /**
     * 支付购买事件
     */
    public static void onPurchase(Context context, PurchaseInfo info) {
        Map<String, Object> data = new HashMap<String, Object>();
        // Key names differ from field names: payPrice goes out as sellPrice and currencyNum as
        // cardValue.
        data.put("sellPrice", info.payPrice);
        data.put("cardValue", info.currencyNum);
        data.put("currencyType", info.currencyType);
        data.put("orderId", info.orderId);
        data.put("cardPrice", info.cardPrice);
        data.put("cardType", info.cardType);
        data.put("cardId", info.cardId);
        data.put("cardRebate", info.cardRebate);
        data.put("rechargeType", info.rechargeType);
        data.put("userName", info.user.userName);
        data.put("userType", info.user.userType);
        data.put("userId", info.user.userId);
        data.put("userLev", info.user.userLev);
        data.put("vipLev", info.user.vipLev);
        data.put("leaderRank", info.user.leaderRank);
        data.put("stage", info.user.stage);
        data.put("eliteStage", info.user.eliteStage);
        data.put("areaName", info.user.areaName);
        data.put("isUserNew", toInt(info.isUserNew));
        data.put("isGameNew", toInt(info.isGameNew));
        data.put("isAreaNew", toInt(info.isAreaNew));

        BaseSdk.onEvent(context, "14", "rmbRecharge", data);
    }

    /**
     * 获得货币
     */
    public static void getCurrencyWithType(Context context, CurrencyInfo info) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("type", info.type);
        // A negative amount is flipped, so -30 becomes 30 while 30 stays 30.
        data.put("consume", info.num < 0.0 ? -info.num : info.num);
        data.put("itemId", info.itemId);
        data.put("itemType", info.itemType);
        data.put("itemName", info.itemName);
        data.put("itemNum", info.itemNum);
        data.put("userName", info.user.userName);
        data.put("userType", info.user.userType);
        data.put("userId", info.user.userId);
        data.put("userLev", info.user.userLev);
        data.put("vipLev", info.user.vipLev);
        data.put("leaderRank", info.user.leaderRank);
        data.put("stage", info.user.stage);
        data.put("eliteStage", info.user.eliteStage);
        data.put("areaName", info.user.areaName);
        // Uses the same id 62 and type silverConsume as consumeCurrencyWithType; only the sign of
        // consume separates the two.
        BaseSdk.onEvent(context, "62", "silverConsume", data);
    }

    /**
     * 消费货币
     */
    public static void consumeCurrencyWithType(Context context, CurrencyInfo info) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("type", info.type);
        // A positive amount is flipped so that spending is reported as negative: 30 becomes -30,
        // and -30 stays -30.
        data.put("consume", info.num > 0.0 ? -info.num : info.num);
        data.put("itemId", info.itemId);
        data.put("itemType", info.itemType);
        data.put("itemName", info.itemName);
        data.put("itemNum", info.itemNum);
        data.put("userName", info.user.userName);
        data.put("userType", info.user.userType);
        data.put("userId", info.user.userId);
        data.put("userLev", info.user.userLev);
        data.put("vipLev", info.user.vipLev);
        data.put("leaderRank", info.user.leaderRank);
        data.put("stage", info.user.stage);
        data.put("eliteStage", info.user.eliteStage);
        data.put("areaName", info.user.areaName);
        BaseSdk.onEvent(context, "62", "silverConsume", data);
    }

    /**
     * 获得道具
     */
    public static void getItem(Context context, ItemInfo info) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("type", info.type);
        data.put("itemId", info.itemId);
        data.put("itemType", info.itemType);
        data.put("itemName", info.itemName);
        data.put("itemNum", info.itemNum);
        data.put("userName", info.user.userName);
        data.put("userType", info.user.userType);
        data.put("userId", info.user.userId);
        data.put("userLev", info.user.userLev);
        data.put("vipLev", info.user.vipLev);
        data.put("areaName", info.user.areaName);
        BaseSdk.onEvent(context, "21", "output", data);
    }

    /**
     * 消耗道具
     */
    public static void consumeItem(Context context, ItemInfo info) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("type", info.type);
        data.put("itemId", info.itemId);
        data.put("itemType", info.itemType);
        data.put("itemName", info.itemName);
        data.put("itemNum", info.itemNum);

        // Keys with the get_ prefix describe the item received in exchange for the consumed one;
        // get_num carries getItemNum.
        data.put("get_itemId", info.getItemId);
        data.put("get_itemType", info.getItemType);
        data.put("get_itemName", info.getItemName);
        data.put("get_num", info.getItemNum);
        data.put("userName", info.user.userName);
        data.put("userType", info.user.userType);
        data.put("userId", info.user.userId);
        data.put("userLev", info.user.userLev);
        data.put("vipLev", info.user.vipLev);
        data.put("areaName", info.user.areaName);
        BaseSdk.onEvent(context, "61", "itemConsume", data);
    }

    /**
     * 开局游戏
     * 开始对局时上报数据
     */
    public static void gameStart(Context context, UserInfo user) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("userName", user.userName);
        data.put("userType", user.userType);
        data.put("userId", user.userId);
        data.put("userLev", user.userLev);
        data.put("vipLev", user.vipLev);
        data.put("areaName", user.areaName);
        BaseSdk.onEvent(context, "15", "gameBegin", data);
    }

    /**
     * 任务事件
     */
    public static void gameTask(Context context, TaskInfo info) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("taskName", info.taskName);
        data.put("taskType", info.taskType);
        data.put("userName", info.user.userName);
        data.put("userType", info.user.userType);
        data.put("userId", info.user.userId);
        data.put("areaName", info.user.areaName);
        data.put("userLev", info.user.userLev);
        data.put("vipLev", info.user.vipLev);
        BaseSdk.onEvent(context, "17", "gameTask", data);
    }

    /**
     * 进入游戏关卡
     * 进入新的关卡时调用此方法
     */
    public static void gameLevel(Context context, LevelInfo info) {
        Map<String, Object> data = new HashMap<String, Object>();
        // isSuccess is already an int (0 or 1 per its field comment) and is sent without
        // conversion; level goes out as stage and playerFight as efficiency.
        data.put("isSuccess", info.isSuccess);
        data.put("stage", info.level);
        data.put("efficiency", info.playerFight);
        data.put("userName", info.user.userName);
        data.put("userType", info.user.userType);
        data.put("userId", info.user.userId);
        data.put("areaName", info.user.areaName);
        data.put("userLev", info.user.userLev);
        data.put("vipLev", info.user.vipLev);
        BaseSdk.onEvent(context, "22", "stage", data);
    }


    /**
     * 用户点击事件
     */
    public static void onBtnPress(Context context, ButtonInfo info) {
        Map<String, Object> data = new HashMap<String, Object>();
        // Button fields use snake_case keys, unlike the camelCase user keys that follow.
        data.put("button_name", info.btnName);
        data.put("button_location", info.btnLocation);
        data.put("userName", info.user.userName);
        data.put("userType", info.user.userType);
        data.put("userId", info.user.userId);
        data.put("areaName", info.user.areaName);
        data.put("userLev", info.user.userLev);
        data.put("vipLev", info.user.vipLev);
        BaseSdk.onEvent(context, "1307", "click", data);
    }

    /**
     * 自定义事件
     *
     * @param cid   事件ID
     * @param ctype 事件类型
     * @param info  由程序在游戏中提取实时的信息
     * @param value 记录为相关的统计值
     */
    public static void setCustomEvent(Context context, String cid, String ctype, CustomInfo info, String value) {

        Map<String, Object> data = new HashMap<String, Object>();
        // Only four user fields are copied here, fewer than most other events send.
        if (info.user != null) {
            data.put("userName", info.user.userName);
            data.put("userType", info.user.userType);
            data.put("userId", info.user.userId);
            data.put("userLev", info.user.userLev);
        }
        if (info.custom != null) {
            // Custom entries go in after the user fields, so a custom key such as userName
            // replaces the value copied above.
            data.putAll(info.custom);
        }
        if (value != null) {
            // value is added last and overrides any value key from custom; when it is null,
            // whatever custom put under that key, if anything, is kept.
            data.put("value", value);
        }
        BaseSdk.onEvent(context, cid, ctype, data);

    }


    /**
     * 创建用户临时ID事件
     * userType应该是"smsToken"，表示该ID是手机短信码临时账号。
     * 当验证成功后，创建新ID，userType应该是"normal"，此时它是一个普通账号。
     */
    public static class RegisterInfo {
        /**
         * 用户通过短信验证码注册，存在userId
         */
        public static final String USER_TYPE_SMS_TOKEN = "smsToken";
        /**
         * 注册成功
         */
        public static final int REG_TYPE_SUCCESS = 0;
        /**
         * 注册失败
         */
        public static final int REG_TYPE_FAILURE = -1;
        /**
         * 开始注册
         */
        public static final int REG_TYPE_START = 1;
        /**
         * 用户通过手机号注册，存在userId
         */
        public static final String USER_TYPE_NORMAL = "normal";
        /**
         * 用户通过快速注册，存在userId
         */
        public static final String USER_TYPE_QUICK_REG = "quickReg";

        /**
         * The field initializer reads the shared UserInfo when the object is built, so an instance
         * built before updateUserInfo keeps the old object.
         */
        public UserInfo user = UserInfo.sharedUserInfo();

    }

    /**
     * 登录事件
     */
    public static class LoginInfo {
        /**
         * 用户通过短信验证码注册，存在userId
         */
        public static final String USER_TYPE_SMS_TOKEN = "smsToken";
        /**
         * 登陆成功
         */
        public static final int LOGIN_TYPE_SUCCESS = 0;
        /**
         * 登陆失败
         */
        public static final int LOGIN_TYPE_FAILURE = -1;
        /**
         * 开始登陆
         */
        public static final int LOGIN_TYPE_START = 1;
        /**
         * 用户通过手机号注册，存在userId
         */
        public static final String USER_TYPE_NORMAL = "normal";

        /**
         * 登陆类型
         *
         * @see #LOGIN_TYPE_START
         * @see #LOGIN_TYPE_SUCCESS
         * @see #LOGIN_TYPE_FAILURE
         */
        public int type;

        public UserInfo user = UserInfo.sharedUserInfo();
        /**
         * Defaults are copied from BaseInfo when the object is built; they are false until
         * BaseInfo.init has run.
         */
        public boolean isUserNew = BaseInfo.defUserNew;
        public boolean isGameNew = BaseInfo.defGameNew;
        public boolean isAreaNew = BaseInfo.defAreaNew;

        /**
         * 出错原因,登陆失败时(type = -1)有效
         */
        public String failReason;
    }


    /**
     * 启动游戏
     */
    public static class LaunchInfo {
        public boolean isUserNew = BaseInfo.defUserNew;
        public boolean isGameNew = BaseInfo.defGameNew;
        public boolean isAreaNew = BaseInfo.defAreaNew;
    }

    /**
     * 购买货币与充值
     */
    public static class PurchaseInfo {
        public UserInfo user = UserInfo.sharedUserInfo();
        public double payPrice;
        public double currencyNum;
        public String currencyType;
        public String orderId;
        public double cardPrice;
        public String cardType;
        public String cardId;
        public double cardRebate;
        public String rechargeType;

        public boolean isUserNew = BaseInfo.defUserNew;
        public boolean isGameNew = BaseInfo.defGameNew;
        public boolean isAreaNew = BaseInfo.defAreaNew;
    }

    /**
     * 货币产出与消耗事件
     */
    public static class CurrencyInfo {
        public UserInfo user = UserInfo.sharedUserInfo();
        /**
         * // 金币 // 银币 // 钻石 // 物资
         */
        public String type;
        public double num;
        public int itemId;
        public String itemType;
        public String itemName;
        public int itemNum;
    }


    /**
     * 道具信息
     */
    public static class ItemInfo {
        public UserInfo user = UserInfo.sharedUserInfo();
        /**
         * 用于各种道具获得时引用：邮件,商店,成长基金,战令
         */
        public String type;
        /**
         * 用于传统手游礼包类道具出产
         */
        public int itemId;
        /**
         * 用于传统手游礼包类道具出产
         */
        public String itemType;
        /**
         * 用于传统手游礼包类道具出产
         */
        public String itemName;
        /**
         * 用于传统手游礼包类道具出产
         */
        public int itemNum;


        /**
         * 用于传统手游礼包类消耗该道具获得其它道具
         */
        public int getItemId;
        /**
         * 用于传统手游礼包类消耗该道具获得其它道具
         */
        public String getItemType;
        /**
         * 用于传统手游礼包类消耗该道具获得其它道具
         */
        public String getItemName;
        /**
         * 用于传统手游礼包类消耗该道具获得其它道具
         */
        public int getItemNum;
    }


    /**
     * 任务信息
     */
    public static class TaskInfo {
        public UserInfo user = UserInfo.sharedUserInfo();
        /**
         * * 主线 * 支线 * 日常 * 公会
         */
        public String taskType;
        public String taskName;
    }

    /**
     * 关卡信息
     */
    public static class LevelInfo {
        public UserInfo user = UserInfo.sharedUserInfo();

        /**
         * 0:失败 1:成功
         */
        public int isSuccess;
        public String level;
        public int playerFight;
    }

    /**
     * 按钮点击信息
     */
    public static class ButtonInfo {
        public UserInfo user = UserInfo.sharedUserInfo();

        public String btnName;
        public String btnLocation;
    }

    public static class CustomInfo {
        public UserInfo user = UserInfo.sharedUserInfo();
        /**
         * Starts as an empty map so callers can put entries into it directly.
         */
        public Map<String, Object> custom = new HashMap<String, Object>();
    }

    public static class UserInfo {
        public String userName;
        public String userType;

        @Deprecated
        public String userId;
        public int userLev;
        public String vipLev;
        public String leaderRank;
        public String stage;
        public String eliteStage;
        public String areaName;
        public String userRoleId;

        /**
         * The single instance that every info holder's user field defaults to; updateUserInfo can
         * replace it.
         */
        private static UserInfo userInfo;

        /**
         * Creates the instance on the first call and returns that same one afterwards, until
         * updateUserInfo assigns another.
         */
        public static UserInfo sharedUserInfo() {
            if (userInfo == null)
                userInfo = new UserInfo();
            return userInfo;
        }

        /**
         * Private, so instances come only from sharedUserInfo; any object passed to updateUserInfo
         * from outside was therefore obtained there.
         */
        private UserInfo() {
        }
    }

    public static class BaseInfo {
        /**
         * Filled by init; before that, Java defaults them to false.
         */
        protected static boolean defUserNew;
        protected static boolean defGameNew;
        protected static boolean defAreaNew;

        public String channelName;
        public boolean isUserNew = BaseInfo.defUserNew;
        public boolean isGameNew = BaseInfo.defGameNew;
        public boolean isAreaNew = BaseInfo.defAreaNew;

        protected BaseInfo() {
        }

        /**
         * Each flag is true only the first time init runs against this app's stored preferences
         * and false on every later run, because inaccuracyNew writes its marker on the first call.
         */
        static void init(Context context) {
            defUserNew = inaccuracyNew(context, "User");
            defGameNew = inaccuracyNew(context, "Game");
            defAreaNew = inaccuracyNew(context, "Area");
        }

        // 首次调用时记录标记并返回 true，之后返回 false
        static boolean inaccuracyNew(Context context, String type) {
            try {
                // Flags are kept in the private preferences file inaccuracy_cfg under the keys
                // notNewUser, notNewGame and notNewArea.
                SharedPreferences pref = context.getSharedPreferences("inaccuracy_cfg", Context.MODE_PRIVATE);
                if (pref.getBoolean("notNew" + type, false))
                    return false;
                else {
                    // commit writes synchronously, so the marker is stored before true is
                    // returned; if storage throws, the catch below leads to false.
                    pref.edit().putBoolean("notNew" + type, true).commit();
                    return true;
                }
            } catch (Exception e) {
                // Any failure is treated as not new.
                e.printStackTrace();
            }
            return false;
        }
    }

    public static void updateUserInfo(UserInfo info) {
        // Only userName, userType, areaName and vipLev are replaced with empty strings when null;
        // userId, leaderRank, stage, eliteStage and userRoleId are kept as given.
        if (info.userName == null) {
            info.userName = "";
        }
        if (info.userType == null) {
            info.userType = "";
        }
        if (info.areaName == null) {
            info.areaName = "";
        }
        if (info.vipLev == null) {
            info.vipLev = "";
        }

        // Installs the given object as the shared instance, so info holders created after this
        // point default to it.
        UserInfo.userInfo = info;
    }

    /**
     * Call this when a session starts so the next logout measures from now.
     */
    public static void setLoginTimeRecord() {
        loginTimeRecord = System.currentTimeMillis();
    }

    private static int diffTimeFormCurrentTime(long timeStamp) {
        Date currentDate = new Date(System.currentTimeMillis());
        long currentTime = currentDate.getTime();
        Date timeDate = new Date(timeStamp);
        long toTime = timeDate.getTime();
        long subStractTime = currentTime - toTime;
        // A clock set backwards gives a negative gap, which is clamped to 0.
        if (subStractTime < 0) {
            subStractTime = 0;
        }
        // Integer division truncates, so 2500 ms gives 2 seconds and 999 ms gives 0.
        int diffSeconds = (int) (subStractTime / 1000);
        return diffSeconds;
    }

    private static int toInt(boolean b) {
        return b ? 1 : 0;
    }
}
