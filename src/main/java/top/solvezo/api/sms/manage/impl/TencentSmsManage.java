/*
 * Stateless Spring bean implementing SmsManage, so one shared instance can serve concurrent send
 * calls without holding state.
 */
package top.solvezo.api.sms.manage.impl;

import org.springframework.stereotype.Component;

import top.solvezo.api.sms.core.SmsSetting;
import top.solvezo.api.sms.manage.SmsManage;
import top.solvezo.api.sms.tencent.RsSmsTencent;

/**
 * Delegates to RsSmsTencent; SmsManageFactory returns this bean for TENCENT_SMS.
 */
@Component
public class TencentSmsManage implements SmsManage {

    @Override
    public void send(SmsSetting smsSetting, String mobile) {
        // Arguments pass through unchanged, and this method adds no null checks or error handling
        // of its own.
        RsSmsTencent.send(smsSetting, mobile);
    }

}
