package top.solvezo.api.sms.manage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import top.solvezo.api.sms.core.enums.SmsType;
import top.solvezo.api.sms.manage.impl.AliSmsManage;
import top.solvezo.api.sms.manage.impl.TencentSmsManage;
import top.solvezo.core.exceptions.RsException;

@Component
public class SmsManageFactory {

    @Autowired
    private AliSmsManage aliSmsManage;

    @Autowired
    private TencentSmsManage tencentSmsManage;

    public SmsManage getSms(String type) {

        // Exact, case-sensitive match on the SmsType constant name; a null type throws
        // NullPointerException.
        if (type.equals(SmsType.ALI_SMS.name())) {

            return aliSmsManage;
        } else if (type.equals(SmsType.TENCENT_SMS.name())) {

            return tencentSmsManage;
        } else {
            throw new RsException("暂不支持该短信配置，请检查。");
        }
    }

    public SmsManage getSms(Integer type) {

        // Matches by enum position: 0 selects Ali, 1 Tencent. Reordering SmsType changes this
        // mapping, and a null type fails unboxing.
        if (SmsType.ALI_SMS.ordinal() == type) {

            return aliSmsManage;
        } else if (SmsType.TENCENT_SMS.ordinal() == type) {

            return tencentSmsManage;
        } else {
            throw new RsException("暂不支持该短信配置，请检查。");
        }
    }
}
