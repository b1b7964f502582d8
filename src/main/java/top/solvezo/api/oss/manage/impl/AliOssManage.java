/*
 * Adapts the ALI_OSS backend to OssManage by forwarding each call to AliOssUtil with the same
 * settings and paths.
 */
package top.solvezo.api.oss.manage.impl;

import java.io.InputStream;

import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

import top.solvezo.api.oss.ali.AliOssUtil;
import top.solvezo.api.oss.core.OssLocalParam;
import top.solvezo.api.oss.core.OssSetting;
import top.solvezo.api.oss.manage.OssManage;

@Component
public class AliOssManage implements OssManage {

    @Override
    public String upload(OssSetting os, InputStream inputStream, String fullPath, MultipartFile file,
                         OssLocalParam par) {
        // Only the stream and target path are forwarded; the MultipartFile and local parameters
        // are dropped, so the stream is the only content this backend receives.
        return AliOssUtil.upload(os, inputStream, fullPath);
    }

    @Override
    public String rename(OssSetting os, String fromFilePath, String toFilePath) {
        // Returns whatever string AliOssUtil gives back for the moved object.
        return AliOssUtil.rename(os, fromFilePath, toFilePath);
    }

    @Override
    public String copy(OssSetting os, String fromFilePath, String toFilePath) {
        return AliOssUtil.copy(os, fromFilePath, toFilePath);
    }

    @Override
    public void delete(OssSetting os, String fullFilePath) {
        AliOssUtil.delete(os, fullFilePath);
    }

}
