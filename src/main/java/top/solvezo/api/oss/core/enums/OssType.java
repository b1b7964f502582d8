package top.solvezo.api.oss.core.enums;

/**
 * 存储类型
 */
public enum OssType {

  /**
   * 阿里
   */
  ALI_OSS,
  /**
   * 本地
   */
  LOCAL_OSS,
  /**
   * minio
   */
  MINIO_OSS,
  /**
   * 七牛
   */
  QINIU_OSS,
  /**
   * 腾讯
   */
  TENCENT_OSS;
}
