/*
 * Backs the QINIU_OSS entry of OssManageFactory; the static methods of RsOssQiniu do all the work,
 * so this bean holds no state of its own.
 */
package top.solvezo.api.oss.manage.impl;

import java.io.InputStream;

import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

import top.solvezo.api.oss.core.OssLocalParam;
import top.solvezo.api.oss.core.OssSetting;
import top.solvezo.api.oss.manage.OssManage;
import top.solvezo.api.oss.qiniu.RsOssQiniu;

/**
 * Delegates every operation to RsOssQiniu, passing the settings and paths through unchanged.
 */
@Component
public class QiniuOssManage implements OssManage {

    @Override
    public String upload(OssSetting os, InputStream inputStream, String fullPath, MultipartFile file,
                         OssLocalParam par) {
        // RsOssQiniu.upload returns an object and only its URL is handed back as the result; the
        // argument order puts fullPath before the stream. The MultipartFile and local parameters
        // are not passed on.
        return RsOssQiniu.upload(os, fullPath, inputStream).getUrl();
    }

    @Override
    public String rename(OssSetting os, String fromFilePath, String toFilePath) {
        return RsOssQiniu.rename(os, fromFilePath, toFilePath);
    }

    @Override
    public String copy(OssSetting os, String fromFilePath, String toFilePath) {
        return RsOssQiniu.copy(os, fromFilePath, toFilePath);
    }

    @Override
    public void delete(OssSetting os, String fullFilePath) {
        RsOssQiniu.delete(os, fullFilePath);
    }

}
