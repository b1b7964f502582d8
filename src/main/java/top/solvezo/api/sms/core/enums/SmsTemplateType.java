/*
 * Enumerates the SMS template kinds; the constants carry no fields or behaviour of their own.
 */
package top.solvezo.api.sms.core.enums;

/**
 * 短信模板类型
 *
 */
public enum SmsTemplateType {

    /**
     * 公共短信模板
     */
    SMS_COMMON,

    /**
     * 登录模板
     */
    SMS_LOGIN,

    /**
     * 注册模板
     */
    SMS_REGISTER,

    /**
     * 修改手机模板
     */
    SMS_CHANGE_MOBILE,

    /**
     * 修改密码模板
     */
    SMS_CHANGE_PASS,

    /**
     * 重置密码模板
     */
    SMS_RESET_PASS,

    /**
     * Last of seven constants, so its ordinal is 6.
     */
    SMS_ACTIVITI,

}
