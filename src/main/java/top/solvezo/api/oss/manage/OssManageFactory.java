/*
 * Maps a storage type, given as an enum name or ordinal, to the injected Spring bean for that
 * backend. The getOss methods look the key up in a lazily built static map, while the get methods
 * compare against each constant directly. Both pairs throw RsException when no backend matches.
 */
package top.solvezo.api.oss.manage;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import top.solvezo.api.oss.core.enums.OssType;
import top.solvezo.api.oss.manage.impl.AliOssManage;
import top.solvezo.api.oss.manage.impl.LocalOssManage;
import top.solvezo.api.oss.manage.impl.MinioOssManage;
import top.solvezo.api.oss.manage.impl.QiniuOssManage;
import top.solvezo.api.oss.manage.impl.TencentOssManage;
import top.solvezo.core.exception.RsException;
import top.solvezo.core.util.RsString;

/**
 * 根据存储类型选择其相应的工具类
 */
@Component
public class OssManageFactory {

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
     * Static and volatile, so once assigned the map is seen by every thread and every instance of
     * this factory; it holds the beans of whichever instance built it first.
     */
    private static volatile Map<OssType, OssManage> fileManages;

    /**
     * Double-checked locking so the map is built only once; it is published only when full. It must
     * run after injection, or it would store null beans.
     */
    private Map<OssType, OssManage> getOssManages() {
        if (fileManages == null) {
            synchronized (this) {
                if (fileManages == null) {
                    Map<OssType, OssManage> manages = new HashMap<>(16);
                    manages.put(OssType.ALI_OSS, aliOssManage);
                    manages.put(OssType.LOCAL_OSS, localOssManage);
                    manages.put(OssType.MINIO_OSS, minioOssManage);
                    manages.put(OssType.QINIU_OSS, qiniuOssManage);
                    manages.put(OssType.TENCENT_OSS, tencentOssManage);
                    fileManages = manages;
                }
            }
        }
        return fileManages;
    }

    /**
     * Matches the exact, case-sensitive constant name, e.g. "MINIO_OSS" returns minioOssManage
     * while "minio_oss" reaches the final exception. Input that RsString.isBlank rejects gets its
     * own message first.
     */
    public OssManage getOss(String type) {
        if (RsString.isBlank(type)) {
            throw new RsException("暂不支持该存储配置，请检查配置是否为空。");
        }
        Map<OssType, OssManage> manages = getOssManages();
        // A linear scan over five entries; HashMap iteration order does not matter because each
        // name is unique.
        for (Map.Entry<OssType, OssManage> entry : manages.entrySet()) {
            OssType key = entry.getKey();
            OssManage manage = entry.getValue();
            if (key.name().equals(type)) {
                return manage;
            }
        }
        throw new RsException("暂不支持该存储配置，请检查配置");
    }

    /**
     * Matches by ordinal, so the numbers follow the declaration order in OssType, and reordering
     * the constants changes which backend a stored number selects.
     */
    public OssManage getOss(Integer type) {
        if (type == null) {
            throw new RsException("暂不支持该存储配置，请检查配置是否为空。");
        }
        Map<OssType, OssManage> manages = getOssManages();
        for (Map.Entry<OssType, OssManage> entry : manages.entrySet()) {
            OssType key = entry.getKey();
            OssManage manage = entry.getValue();
            // An ordinal with no constant, such as a negative value, never matches and reaches the
            // exception below.
            if (key.ordinal() == type.intValue()) {
                return manage;
            }
        }
        throw new RsException("暂不支持该存储配置，请检查配置");
    }

    /**
     * Same name match as getOss(String) without the map; null never equals a constant's name, so
     * it also falls through to the exception.
     */
    public OssManage get(String type) {
        if (OssType.ALI_OSS.name().equals(type)) return aliOssManage;
        if (OssType.LOCAL_OSS.name().equals(type)) return localOssManage;
        if (OssType.MINIO_OSS.name().equals(type)) return minioOssManage;
        if (OssType.QINIU_OSS.name().equals(type)) return qiniuOssManage;
        if (OssType.TENCENT_OSS.name().equals(type)) return tencentOssManage;
        throw new RsException("暂不支持该存储配置，请检查。");
    }

    /**
     * Unlike getOss(Integer), there is no null check first: a null type is unboxed in the first
     * comparison and throws NullPointerException instead of RsException.
     */
    public OssManage get(Integer type) {
        if (OssType.ALI_OSS.ordinal() == type) return aliOssManage;
        if (OssType.LOCAL_OSS.ordinal() == type) return localOssManage;
        if (OssType.MINIO_OSS.ordinal() == type) return minioOssManage;
        if (OssType.QINIU_OSS.ordinal() == type) return qiniuOssManage;
        if (OssType.TENCENT_OSS.ordinal() == type) return tencentOssManage;
        throw new RsException("暂不支持该存储配置，请检查。");
    }

}
