/*
 * Stand-in for the TV SDK's error codes and their texts (outside code that no registry serves).
 */
package com.de.aligame.core.api;

public class AliBaseError {
    public static final int ERR_NOT_AUTH = 1002;
    public static final int ERR_PARAM = 2001;
    public static final int ERR_GIFT_NOT_FOUND = 3001;
    public static final int ERR_EVENT_NOT_FOUND = 4001;
    public static final int ERR_CONFIRM_KEY = 4002;
    public static final int ERR_NO_ACCESS = 4003;
    public static final int ERR_NO_POINTS = 4004;

    public static String getErrMsg(int errCode) {
        switch (errCode) {
            case ERR_NOT_AUTH:
                return "用户未登录";
            case ERR_PARAM:
                return "参数错误";
            case ERR_GIFT_NOT_FOUND:
                return "礼包不存在或已领取";
            case ERR_EVENT_NOT_FOUND:
                return "抽奖活动不存在";
            case ERR_CONFIRM_KEY:
                return "抽奖校验码错误";
            case ERR_NO_ACCESS:
                return "抽奖次数已用完";
            case ERR_NO_POINTS:
                return "积分不足";
            default:
                return "未知错误:" + errCode;
        }
    }
}
