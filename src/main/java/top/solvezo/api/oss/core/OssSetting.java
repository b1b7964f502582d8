/*
 * Holds the settings for one file storage setup as a plain mutable bean: credentials, endpoint and
 * bucket, the local root path, and upload rules such as size cap, allowed and excluded types,
 * naming, overwrite and subdirectory. Every field is read and written through a getter and setter
 * with no checks, so any value, including null, is stored exactly as given. It implements
 * Serializable, and its fields carry Swagger ApiModelProperty labels that describe them in
 * generated API documentation.
 */
package top.solvezo.api.oss.core;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 存储配置参数
 */
public class OssSetting implements Serializable {

  /**
   * Each field keeps null or its primitive default until a setter runs; nothing in this class
   * validates values or fills in defaults.
   */
  @ApiModelProperty("服务商")
  private String serviceName;
  @ApiModelProperty("accessKey")
  private String accessKey;
  @ApiModelProperty("secretKey")
  private String secretKey;
  @ApiModelProperty("endpoint域名")
  private String endpoint;
  @ApiModelProperty("bucket空间")
  private String bucket;
  @ApiModelProperty("http")
  private String http;
  @ApiModelProperty("zone存储区域")
  private Integer zone;
  @ApiModelProperty("bucket存储区域")
  private String bucketRegion;
  /**
   * Root for local storage. LocalOssUtil.upload rejects any target whose canonical path falls
   * outside it.
   */
  @ApiModelProperty("本地存储路径")
  private String filePath;
  @ApiModelProperty("是否改变secretKey")
  private Boolean changed;
  /**
   * In MB; 0 or less means no limit.
   */
  @ApiModelProperty("文件大小上限(MB)")
  private int maxFileSize;
  @ApiModelProperty("允许的文件类型")
  private String[] allowFileTypes;
  @ApiModelProperty("排除的文件类型")
  private String[] excludeFileTypes;
  /**
   * This is a primitive boolean, so an unset instance reads false, unlike the boxed changed field,
   * which can be null.
   */
  @ApiModelProperty("是否随机文件名")
  private boolean randomFileName;
  @ApiModelProperty("是否覆盖已存在的文件")
  private boolean replaceOriginalFile;
  @ApiModelProperty("子目录")
  private String subdirectory;
  @ApiModelProperty("唯一标识")
  private String uniqueId;

  public String getServiceName() {
    return serviceName;
  }

  public String getAccessKey() {
    return accessKey;
  }

  public String getSecretKey() {
    return secretKey;
  }

  public String getEndpoint() {
    return endpoint;
  }

  public String getBucket() {
    return bucket;
  }

  public String getHttp() {
    return http;
  }

  /**
   * Boxed, so it may be null. Unboxing an unset zone throws NullPointerException.
   */
  public Integer getZone() {
    return zone;
  }

  public String getBucketRegion() {
    return bucketRegion;
  }

  public String getFilePath() {
    return filePath;
  }

  /**
   * Boxed Boolean: null when unset, which is distinct from false.
   */
  public Boolean getChanged() {
    return changed;
  }

  /**
   * An instance built without calling setMaxFileSize returns 0 here, which counts as no limit.
   */
  public int getMaxFileSize() {
    return maxFileSize;
  }

  /**
   * Returns the stored array itself, not a copy, so a caller that edits its elements also changes
   * this setting; setAllowFileTypes likewise keeps the caller's array reference.
   */
  public String[] getAllowFileTypes() {
    return allowFileTypes;
  }

  public String[] getExcludeFileTypes() {
    return excludeFileTypes;
  }

  /**
   * Uses the get prefix for a primitive boolean rather than is; bean tools that look for a get
   * accessor still find it.
   */
  public boolean getRandomFileName() {
    return randomFileName;
  }

  public boolean getReplaceOriginalFile() {
    return replaceOriginalFile;
  }

  public String getSubdirectory() {
    return subdirectory;
  }

  public String getUniqueId() {
    return uniqueId;
  }

  /**
   * These setters return void, unlike the chained setters of SmsSetting.
   */
  public void setServiceName(String serviceName) {
    this.serviceName = serviceName;
  }

  public void setAccessKey(String accessKey) {
    this.accessKey = accessKey;
  }

  public void setSecretKey(String secretKey) {
    this.secretKey = secretKey;
  }

  public void setEndpoint(String endpoint) {
    this.endpoint = endpoint;
  }

  public void setBucket(String bucket) {
    this.bucket = bucket;
  }

  public void setHttp(String http) {
    this.http = http;
  }

  public void setZone(Integer zone) {
    this.zone = zone;
  }

  public void setBucketRegion(String bucketRegion) {
    this.bucketRegion = bucketRegion;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public void setChanged(Boolean changed) {
    this.changed = changed;
  }

  public void setMaxFileSize(int maxFileSize) {
    this.maxFileSize = maxFileSize;
  }

  /**
   * Stores the reference as given; null is accepted, and later reads then return null.
   */
  public void setAllowFileTypes(String[] allowFileTypes) {
    this.allowFileTypes = allowFileTypes;
  }

  public void setExcludeFileTypes(String[] excludeFileTypes) {
    this.excludeFileTypes = excludeFileTypes;
  }

  public void setRandomFileName(boolean randomFileName) {
    this.randomFileName = randomFileName;
  }

  public void setReplaceOriginalFile(boolean replaceOriginalFile) {
    this.replaceOriginalFile = replaceOriginalFile;
  }

  public void setSubdirectory(String subdirectory) {
    this.subdirectory = subdirectory;
  }

  public void setUniqueId(String uniqueId) {
    this.uniqueId = uniqueId;
  }
}
