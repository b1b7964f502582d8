/*
 * Adapts the LOCAL_OSS backend by forwarding to LocalOssUtil; of the four operations, only upload
 * passes the OssSetting on.
 */
package top.solvezo.api.oss.manage.impl;

import java.io.InputStream;

import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

import top.solvezo.api.oss.core.OssLocalParam;
import top.solvezo.api.oss.core.OssSetting;
import top.solvezo.api.oss.local.LocalOssUtil;
import top.solvezo.api.oss.manage.OssManage;

@Component
public class LocalOssManage implements OssManage {

    @Override
    public String upload(OssSetting os, InputStream inputStream, String fullPath, MultipartFile file,
                         OssLocalParam par) {
        // Uploads from the MultipartFile together with the local parameters; the inputStream
        // argument is not forwarded.
        return LocalOssUtil.upload(os, fullPath, file, par);
    }

    /**
     * The source path parameter is named url here; rename, copy and delete drop os and pass only
     * the paths.
     */
    @Override
    public String rename(OssSetting os, String url, String toFilePath) {
        return LocalOssUtil.rename(url, toFilePath);
    }

    @Override
    public String copy(OssSetting os, String url, String toFilePath) {
        return LocalOssUtil.copy(url, toFilePath);
    }

    @Override
    public void delete(OssSetting os, String url) {
        LocalOssUtil.delete(url);
    }

}
