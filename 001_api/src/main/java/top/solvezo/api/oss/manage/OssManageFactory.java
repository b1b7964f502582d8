package top.solvezo.api.oss.manage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import top.solvezo.api.oss.core.enums.OssType;
import top.solvezo.api.oss.manage.impl.AliOssManage;
import top.solvezo.api.oss.manage.impl.LocalOssManage;
import top.solvezo.api.oss.manage.impl.MinioOssManage;
import top.solvezo.api.oss.manage.impl.QiniuOssManage;
import top.solvezo.api.oss.manage.impl.TencentOssManage;
import top.solvezo.core.exceptions.RsException;

/**
 * 存储接口工厂类
 */
@Component
public class OssManageFactory {

  /**
   * Every implementation is injected, so each must exist as a bean even if it is never selected.
   */
  @Autowired
  private AliOssManage aliOssManage;
  @Autowired
  private LocalOssManage localOssManage;
  @Autowired
  private MinioOssManage minioOssManage;
  @Autowired
  private QiniuOssManage qiniuOssManage;
  @Autowired
  private TencentOssManage tencentOssManage;

  /**
   * 通过存储类型获得存储接口service实例对象
   *
   * @param type OssType
   * @return OssManage
   */
  public OssManage getOss(String type) {
    // Exact, case-sensitive match on the constant name. Null or any other text throws RsException.
    if (OssType.ALI_OSS.name().equals(type)) {
      return aliOssManage;
    } else if (OssType.LOCAL_OSS.name().equals(type)) {
      return localOssManage;
    } else if (OssType.MINIO_OSS.name().equals(type)) {
      return minioOssManage;
    } else if (OssType.QINIU_OSS.name().equals(type)) {
      return qiniuOssManage;
    } else if (OssType.TENCENT_OSS.name().equals(type)) {
      return tencentOssManage;
    } else {
      throw new RsException("暂不支持该存储配置，请检查。");
    }
  }

  /**
   * 通过存储类型（对应OssType的序号）获得存储接口service实例对象
   *
   * @param type OssType
   * @return OssManage
   */
  public OssManage getOss(Integer type) {
    // Ordinals follow declaration order in OssType, from ALI_OSS at 0 to TENCENT_OSS at 4, so
    // reordering or inserting constants remaps stored numbers. A null type throws
    // NullPointerException on unboxing instead of RsException.
    if (OssType.ALI_OSS.ordinal() == type) {
      return aliOssManage;
    } else if (OssType.LOCAL_OSS.ordinal() == type) {
      return localOssManage;
    } else if (OssType.MINIO_OSS.ordinal() == type) {
      return minioOssManage;
    } else if (OssType.QINIU_OSS.ordinal() == type) {
      return qiniuOssManage;
    } else if (OssType.TENCENT_OSS.ordinal() == type) {
      return tencentOssManage;
    } else {
      throw new RsException("暂不支持该存储配置，请检查。");
    }
  }
}
