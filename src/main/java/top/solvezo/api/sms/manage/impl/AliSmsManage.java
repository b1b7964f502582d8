/*
 * Spring-managed sender that passes the settings and number straight to AliSmsUtil, so
 * SmsManageFactory can return it for ALI_SMS.
 */
package top.solvezo.api.sms.manage.impl;

import org.springframework.stereotype.Component;

import top.solvezo.api.sms.ali.AliSmsUtil;
import top.solvezo.api.sms.core.SmsSetting;
import top.solvezo.api.sms.manage.SmsManage;

@Component
public class AliSmsManage implements SmsManage {

    @Override
    public void send(SmsSetting smsSetting, String mobile) {
        AliSmsUtil.send(smsSetting, mobile);
    }

}
