/*
 * Adapts the MINIO_OSS backend to OssManage by forwarding each operation to MinioOssUtil with the
 * settings and paths unchanged.
 */
package top.solvezo.api.oss.manage.impl;

import java.io.InputStream;

import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

import top.solvezo.api.oss.core.OssLocalParam;
import top.solvezo.api.oss.core.OssSetting;
import top.solvezo.api.oss.manage.OssManage;
import top.solvezo.api.oss.minio.MinioOssUtil;

@Component
public class MinioOssManage implements OssManage {

    @Override
    public String upload(OssSetting os, InputStream inputStream, String fullPath, MultipartFile file,
                         OssLocalParam par) {
        // Forwards both the stream and the MultipartFile, the only adapter here that passes both;
        // the local parameters are dropped.
        return MinioOssUtil.upload(os, inputStream, fullPath, file);
    }

    @Override
    public String rename(OssSetting os, String fromFilePath, String toFilePath) {
        // Returns the string MinioOssUtil produces for the renamed object.
        return MinioOssUtil.rename(os, fromFilePath, toFilePath);
    }

    @Override
    public String copy(OssSetting os, String fromFilePath, String toFilePath) {
        return MinioOssUtil.copy(os, fromFilePath, toFilePath);
    }

    @Override
    public void delete(OssSetting os, String fullFilePath) {
        MinioOssUtil.delete(os, fullFilePath);
    }

}
