/*
 * Holds the settings for sending text messages as a mutable bean: credentials, app id, signature,
 * template type, code and parameters, region, and a changed flag. Getters return fields as stored,
 * and setters assign without checks, each returning this so a whole setting can be built in one
 * chained expression. Like the storage setting, it is Serializable and labelled for Swagger
 * documentation.
 */
package top.solvezo.api.sms.core;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * sms配置参数
 */
public class SmsSetting implements Serializable {

  @ApiModelProperty("服务商")
  private String serviceName;
  /**
   * One field holds the value the label calls either accessKey or secretId; the class stores it
   * the same way in both cases.
   */
  @ApiModelProperty("accessKey或secretId")
  private String accessKey;
  @ApiModelProperty("secretKey")
  private String secretKey;
  @ApiModelProperty("appId")
  private String appId;
  @ApiModelProperty("签名")
  private String signName;
  @ApiModelProperty("使用场景模版类型")
  private String type;
  @ApiModelProperty("模版code或模版id")
  private String templateCode;
  /**
   * A single String rather than a map; this class neither parses nor checks its contents.
   */
  @ApiModelProperty("模板参数")
  private String templateParam;
  @ApiModelProperty("是否改变secretKey")
  private Boolean changed;
  @ApiModelProperty("地域")
  private String region;

  public String getServiceName() {
    return serviceName;
  }

  public String getAccessKey() {
    return accessKey;
  }

  public String getSecretKey() {
    return secretKey;
  }

  public String getAppId() {
    return appId;
  }

  public String getSignName() {
    return signName;
  }

  public String getType() {
    return type;
  }

  public String getTemplateCode() {
    return templateCode;
  }

  public String getTemplateParam() {
    return templateParam;
  }

  /**
   * Boxed Boolean: null when unset, which is distinct from false. Unboxing null throws
   * NullPointerException.
   */
  public Boolean getChanged() {
    return changed;
  }

  public String getRegion() {
    return region;
  }

  /**
   * Setters return this so calls can chain, e.g. new SmsSetting().setAccessKey(k).setSecretKey(s).
   */
  public SmsSetting setServiceName(String serviceName) {
    this.serviceName = serviceName;
    // Assigns first and then returns the same instance, so a chain such as
    // setServiceName(a).setRegion(b) updates one object rather than copies of it.
    return this;
  }

  public SmsSetting setAccessKey(String accessKey) {
    this.accessKey = accessKey;
    return this;
  }

  public SmsSetting setSecretKey(String secretKey) {
    this.secretKey = secretKey;
    return this;
  }

  public SmsSetting setAppId(String appId) {
    this.appId = appId;
    return this;
  }

  public SmsSetting setSignName(String signName) {
    this.signName = signName;
    return this;
  }

  public SmsSetting setType(String type) {
    this.type = type;
    return this;
  }

  public SmsSetting setTemplateCode(String templateCode) {
    this.templateCode = templateCode;
    return this;
  }

  public SmsSetting setTemplateParam(String templateParam) {
    this.templateParam = templateParam;
    return this;
  }

  public SmsSetting setChanged(Boolean changed) {
    this.changed = changed;
    return this;
  }

  public SmsSetting setRegion(String region) {
    this.region = region;
    return this;
  }
}
