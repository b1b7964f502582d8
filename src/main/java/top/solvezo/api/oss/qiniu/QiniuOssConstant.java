package top.solvezo.api.oss.qiniu;

/**
 * Qiniu Oss 常量
 * 
 */
public interface QiniuOssConstant {

    /**
     * 自动识别
     */
    Integer ZONE_AUTO = -1;

    /**
     * z0
     */
    Integer ZONE_ZERO = 0;

    /**
     * z1
     */
    Integer ZONE_ONE = 1;

    /**
     * z2
     */
    Integer ZONE_TWO = 2;

    /**
     * na0
     */
    Integer ZONE_THREE = 3;

    /**
     * as0
     */
    Integer ZONE_FOUR = 4;

}
