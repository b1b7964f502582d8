package top.solvezo.api.sms.tencent;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.common.exception.TencentCloudSDKException;
import com.tencentcloudapi.sms.v20210111.SmsClient;
import com.tencentcloudapi.sms.v20210111.models.SendSmsRequest;
import com.tencentcloudapi.sms.v20210111.models.SendStatus;

import java.util.Map;
import java.util.Set;

import top.solvezo.api.sms.core.SmsSetting;
import top.solvezo.core.exception.RsException;
import top.solvezo.core.util.R;
import top.solvezo.core.util.RsFile;
import top.solvezo.core.util.RsString;
import top.solvezo.core.util.RsValidator;
import top.solvezo.core.vo.Result;
import top.solvezo.json.RsJson;

/**
 * <p>RS短信-腾讯云短信发送工具</p>
 */
public class RsSmsTencent {

  /** 状态成功码-OK */
  private static final String OK = "Ok";

  /**
   * <p>发送短信</p>
   * @param s   短信设置 {@link SmsSetting}
   * @param mobile    手机号码
   */
  public static void send(SmsSetting s, String mobile) {
    // The Result is discarded, so failures pass silently.
    sendAndReturn(s, mobile);
  }

  /**
   * <p>发送短信，如果发送失败，抛出异常</p>
   * @param s   短信设置 {@link SmsSetting}
   * @param mobile    手机号码
   */
  public static void sendAndThrow(SmsSetting s, String mobile) {
    Result result = sendAndReturn(s, mobile);
    if (!result.getSuccess()) {
      throw new RsException(result.getMessage());
    }
  }

  /**
   * <p>发送短信</p>
   * @param s   短信设置 {@link SmsSetting}
   * @param mobile    手机号码
   * @return  返回发送结果，{@link Result} 封装对象，内含：是否成功、错误消息
   */
  public static Result sendAndReturn(SmsSetting s, String mobile) {
    Credential cred = new Credential(s.getAccessKey(), s.getSecretKey());
    // Used when the setting leaves the region blank.
    String region = "ap-beijing";
    if (RsString.isNotBlank(s.getRegion())) {
      region = s.getRegion();
    }
    /* 构建SmsClient对象 */
    SmsClient client = new SmsClient(cred, region);
    /* 构建SendSmsRequest对象，用于设置请求 */
    SendSmsRequest req = new SendSmsRequest();
    /* 设置请求-短信应用 ID */
    req.setSmsSdkAppId(s.getAppId());
    /* 设置请求-短信签名内容 */
    req.setSignName(s.getSignName());
    /* 设置请求-模板编号 */
    req.setTemplateId(s.getTemplateCode());
    /* 设置请求-下发手机号码 */
    String[] phoneNumbers = mobile.split(",");
    for (int i = 0; i < phoneNumbers.length; i++) {
      String number = phoneNumbers[i];
      if (RsValidator.isMobile(number)) {
        // Numbers that pass the mobile check get the mainland prefix, e.g. "13800000000" becomes
        // "+8613800000000"; any other entry must already start with its country code and only gets
        // "+".
        phoneNumbers[i] = "+86" + number;
      } else {
        phoneNumbers[i] = "+" + number;
      }
    }
    req.setPhoneNumberSet(phoneNumbers);
    /* 设置请求-模板参数 */
    if (RsString.isNotBlank(s.getTemplateParam())) {
      req.setTemplateParamSet(getParams(s.getTemplateParam()));
    }
    /* 请求发送短信 */
    try {
      // Every number has its own status; the first that is not Ok decides the error returned.
      for (SendStatus sendStatus : client.SendSms(req).getSendStatusSet()) {
        if (!OK.equals(sendStatus.getCode())) {
          return R.error("[RS-SMS-TENCENT] Tencent SMS request to send verification code returned failed."
                  + " Error Code: " + sendStatus.getCode()
                  + ". Error Message: " + sendStatus.getMessage());
        }
      }
    } catch (TencentCloudSDKException e) {
      // SDK failures become an error Result instead of propagating.
      return R.error("[RS-SMS-TENCENT] Tencent SMS request to send verification code failed."
                + " Error Code: " + e.getErrorCode()
                + ". Error Message: " + e.getMessage());
    }
    return R.success();
  }

  /**
   * <p>发送短信并写日志</p>
   * @param s   短信设置 {@link SmsSetting}
   * @param mobile    手机号码
   * @return  返回发送结果，{@link Result} 封装对象，内含：是否成功、错误消息
   */
  public static Result sendAndLog(SmsSetting s, String mobile) {
    // Relative to the working directory.
    return sendAndLog(s, mobile, "./out-sms-tencent-logs");
  }

  /**
   * <p>发送短信并写日志</p>
   * @param s   短信设置 {@link SmsSetting}
   * @param mobile    手机号码
   * @param logPath   日志文件所在目录
   * @return  返回发送结果，{@link Result} 封装对象，内含：是否成功、错误消息
   */
  public static Result sendAndLog(SmsSetting s, String mobile, String logPath) {
    Result result = sendAndReturn(s, mobile);
    String message = "[mobile]: " + mobile;
    if (result.getSuccess()) {
      message = "[Success]--" + message;
    } else {
      message = "[Error]----" + message + "\n" + result.getMessage();
    }
    String settingJson = RsJson.toJsonString(s, 4);
    /* 日志中隐藏密钥 */
    if (settingJson != null && RsString.isNotBlank(s.getSecretKey())) {
      // Every occurrence of the secret key in the JSON is masked; the access key stays visible.
      settingJson = settingJson.replace(s.getSecretKey(), "******");
    }
    message += "\nParams：\n" + settingJson;
    RsFile.logOut(logPath, "Tencent SMS request to send verification code", message);
    return result;
  }




  /**
   * <p>解析参数</p>
   */
  private static String[] getParams(String params) {
    if (params == null) {
      return null;
    }
    // Keys are ignored and values are taken in the object's order, so that order must match the
    // template placeholders, e.g. {"code":"1234","min":"5"} gives ["1234","5"]; input that is not
    // an object, or values that are not primitives, throw here.
    Set<Map.Entry<String, JsonElement>> entries = JsonParser.parseString(params).getAsJsonObject().entrySet();//will return members of your object
    //Iterate over it
    String[] templateParams = new String[entries.size()];
    int i = 0;
    for (Map.Entry<String, JsonElement> entry: entries) {
      templateParams[i] = entry.getValue().getAsString();
      i++;
    }
    return templateParams;
  }

}
