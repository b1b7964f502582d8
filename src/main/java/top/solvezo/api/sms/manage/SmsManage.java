/*
 * Contract for sending an SMS to one mobile number with given settings.
 */
package top.solvezo.api.sms.manage;

import top.solvezo.api.sms.core.SmsSetting;

public interface SmsManage {

    void send(SmsSetting smsSetting, String mobile);

}
