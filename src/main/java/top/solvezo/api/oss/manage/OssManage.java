/*
 * Declares the storage operations each backend implements: upload returns a string, rename and
 * copy map a source path to a target path, and delete removes one path.
 */
package top.solvezo.api.oss.manage;

import java.io.InputStream;

import org.springframework.web.multipart.MultipartFile;

import top.solvezo.api.oss.core.OssLocalParam;
import top.solvezo.api.oss.core.OssSetting;

/**
 * 处理各云的接口
 */
public interface OssManage {

    String upload(OssSetting os, InputStream inputStream, String fullPath, MultipartFile file, OssLocalParam par);

    String rename(OssSetting os, String fromFilePath, String toFilePath);

    String copy(OssSetting os, String fromFilePath, String toFilePath);

    void delete(OssSetting os, String fullFilePath);

}
