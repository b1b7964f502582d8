package top.solvezo.api.sms.core.enums;

/**
 * 短信服务商类型
 *
 */
public enum SmsType {

    /**
     * 阿里云
     */
    ALI_SMS,

    /**
     * 腾讯云
     */
    TENCENT_SMS
}
