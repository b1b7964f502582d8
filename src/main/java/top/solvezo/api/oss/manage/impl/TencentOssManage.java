package top.solvezo.api.oss.manage.impl;

import java.io.InputStream;

import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

import top.solvezo.api.oss.core.OssLocalParam;
import top.solvezo.api.oss.core.OssSetting;
import top.solvezo.api.oss.manage.OssManage;
import top.solvezo.api.oss.tencent.RsOssTencent;

/**
 * Delegates every operation to RsOssTencent, passing the settings and paths through unchanged.
 */
@Component
public class TencentOssManage implements OssManage {

    /**
     * Uploads the MultipartFile under fullPath; the stream and the local parameters are not used
     * here.
     */
    @Override
    public String upload(OssSetting os, InputStream inputStream, String fullPath, MultipartFile file,
                         OssLocalParam par) {
        return RsOssTencent.upload(os, fullPath, file).getUrl();
    }

    @Override
    public String rename(OssSetting os, String fromFilePath, String toFilePath) {
        return RsOssTencent.rename(os, fromFilePath, toFilePath);
    }

    @Override
    public String copy(OssSetting os, String fromFilePath, String toFilePath) {
        return RsOssTencent.copy(os, fromFilePath, toFilePath);
    }

    @Override
    public void delete(OssSetting os, String fullFilePath) {
        RsOssTencent.delete(os, fullFilePath);
    }

}
