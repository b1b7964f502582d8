/*
 * Spring component that maps an SMS type, given as an SmsType constant name or ordinal, to one of
 * two injected sender beans; any other value throws RsException.
 */
package top.solvezo.api.sms.manage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import top.solvezo.api.sms.core.enums.SmsType;
import top.solvezo.api.sms.manage.impl.AliSmsManage;
import top.solvezo.api.sms.manage.impl.TencentSmsManage;
import top.solvezo.core.exception.RsException;

@Component
public class SmsManageFactory {

    @Autowired
    private AliSmsManage aliSmsManage;

    @Autowired
    private TencentSmsManage tencentSmsManage;

    /**
     * Looks up the manager by the SmsType constant name.
     */
    public SmsManage getSms(String smsType) {
        // equals is called on the argument, so matching is case-sensitive and a null smsType
        // throws before any check.
        if (smsType.equals(SmsType.ALI_SMS.name())) {
            return aliSmsManage;
        }
        if (smsType.equals(SmsType.TENCENT_SMS.name())) {
            return tencentSmsManage;
        }
        throw new RsException("暂不支持该短信配置，请检查。");
    }

    /**
     * Looks up the manager by the SmsType ordinal.
     */
    public SmsManage getSms(Integer smsType) {
        // smsType is unboxed for this comparison; reordering SmsType constants changes which
        // number picks which sender.
        if (SmsType.ALI_SMS.ordinal() == smsType) {
            return aliSmsManage;
        }
        if (SmsType.TENCENT_SMS.ordinal() == smsType) {
            return tencentSmsManage;
        }
        throw new RsException("暂不支持该短信配置，请检查。");
    }

}
