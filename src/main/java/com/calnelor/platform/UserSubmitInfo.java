package com.calnelor.platform;

/**
 * Map keys for role info submitted by the game, for example the roleInfo passed to
 * callBeginAnitAddictionFunction.
 */
public class UserSubmitInfo {
    /**
     * 服务器ID 货币兑换时由服务器编号区分唯一角色
     */
    public static final String SERVER_ID = "server_id";
    /**
     * 服务器名称 货币兑换时由服务器名称区分唯一角色
     */
    public static final String SERVER_NAME = "server_name";
    /**
     * 大区ID 服务器编号分组ID
     */
    public static final String AREA_ID = "area_id";
    /**
     * 大区名称 服务器编号分组name
     */
    public static final String AREA_NAME = "area_name";
    /**
     * 角色ID 货币兑换时由角色编号区分唯一角色
     */
    public static final String ROLE_ID = "role_id";
    /**
     * 角色名称 货币兑换时由角色名称区分唯一角色
     */
    public static final String ROLE_NAME = "role_name";
    /**
     * 角色等级 角色等级
     */
    public static final String ROLE_LEVER = "role_lever";
    /**
     * 竞技场排名 竞技场排名
     */
    public static final String RANK = "rank";
    /**
     * 战力 角色的战力
     */
    public static final String POWER = "power";
    /**
     * 职业 玩家当前角色的职业
     */
    public static final String CAREER = "career";
    /**
     * 创建角色时间 角色创建时间
     */
    public static final String ROLE_CREATE_TIME = "role_create_time";
    /**
     * 公会ID 公会ID值
     */
    public static final String SOCIETY_ID = "society_id";
    /**
     * 公会名称
     */
    public static final String SOCIETY_NAME = "society_name";
    /**
     * 章节编号
     */
    public static final String CHAPTER = "chapter";
}
