/*
 * Declares a closed set of two SMS type constants.
 */
package top.solvezo.api.sms.enums;

public enum SmsType {
    /**
     * Ordinals follow declaration order: ALI_SMS is 0, TENCENT_SMS is 1.
     */
    ALI_SMS, TENCENT_SMS;
}
