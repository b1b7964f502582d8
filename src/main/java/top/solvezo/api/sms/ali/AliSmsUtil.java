/*
 * Sends one SMS request through the Alibaba Cloud SDK, always in region cn-hangzhou. The keys,
 * sign name, template code and optional template parameter come from SmsSetting, and the mobile
 * string is passed through unchanged. A response code other than OK, or a ClientException, becomes
 * an RsException, and the client is shut down in every case.
 */
package top.solvezo.api.sms.ali;

import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsRequest;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsResponse;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.profile.DefaultProfile;

import top.solvezo.api.sms.core.SmsSetting;
import top.solvezo.core.exception.RsException;
import top.solvezo.core.util.RsString;

/**
 * <p>阿里云短信发送工具</p>
 */
public class AliSmsUtil {

  /** 状态成功码-OK */
  private static final String OK = "OK";

  /**
   * <p>发送短信，如果发送失败，抛出异常</p>
   * @param s   短信设置 {@link SmsSetting}
   * @param mobile    手机号码，多个号码以逗号分隔
   */
  public static void send(SmsSetting s, String mobile) {
    IAcsClient client = new DefaultAcsClient(DefaultProfile.getProfile("cn-hangzhou", s.getAccessKey(), s.getSecretKey()));
    SendSmsRequest req = new SendSmsRequest();
    req.setPhoneNumbers(mobile);
    req.setSignName(s.getSignName());
    req.setTemplateCode(s.getTemplateCode());
    // A blank template parameter is left unset rather than sent as an empty value.
    if (RsString.isNotBlank(s.getTemplateParam())) {
      req.setTemplateParam(s.getTemplateParam());
    }
    try {
      SendSmsResponse res = client.getAcsResponse(req);
      // This RsException is not a ClientException, so the catch does not apply to it; it leaves
      // the method after the finally has shut the client down.
      if (!OK.equals(res.getCode())) {
        throw new RsException("[RS-SMS-ALI] Ali SMS request returned failed."
            + " Error Code: " + res.getCode() + ". Error Message: " + res.getMessage());
      }
    } catch (ClientException e) {
      throw new RsException("[RS-SMS-ALI] Ali SMS request failed."
          + " Error Code: " + e.getErrCode() + ". Error Message: " + e.getErrMsg());
    } finally {
      client.shutdown();
    }
  }
}
