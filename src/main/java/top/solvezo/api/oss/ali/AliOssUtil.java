/*
 * Wraps the Alibaba Cloud OSS SDK to upload, copy, rename and delete objects in the one bucket
 * named by OssSetting. Each call builds a new client through getClient and shuts it down in a
 * finally block, whether or not the operation failed. SDK failures are rethrown as RsException
 * with the SDK message appended. Upload and copy return http + endpoint + "/" + key, which does
 * not include the bucket name.
 */
package top.solvezo.api.oss.ali;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;

import java.io.InputStream;

import top.solvezo.api.oss.core.OssSetting;
import top.solvezo.core.exception.RsException;
import top.solvezo.core.util.RsString;

/**
 * 阿里云OSS工具类
 */
public class AliOssUtil {

    /**
     * 上传文件
     *
     * @param os       OssSetting
     * @param in       文件流
     * @param fullPath 文件名（对象key）
     * @return 文件链接
     */
    public static String upload(OssSetting os, InputStream in, String fullPath) {
        // A blank key is refused before any client is built or any credential is checked.
        if (RsString.isBlank(fullPath)) {
            throw new RsException("[RS-OSS-ALI] File name is empty.");
        }
        OSS client = getClient(os);
        try {
            client.putObject(os.getBucket(), fullPath, in);
        } catch (Exception e) {
            throw new RsException("[RS-OSS-ALI] Upload error, please check the configuration. Error Message: " + e.getMessage());
        } finally {
            client.shutdown();
        }
        return os.getHttp() + os.getEndpoint() + "/" + fullPath;
    }

    /**
     * 重命名文件：先拷贝，成功后删除源文件
     */
    public static String rename(OssSetting os, String fromKey, String toKey) {
        // The copy must succeed first: if it throws, the source is never deleted. If the copy
        // succeeds and the delete then fails, both objects remain and the exception propagates.
        String url = copy(os, fromKey, toKey);
        delete(os, fromKey);
        return url;
    }

    /**
     * 拷贝文件（同一bucket内）
     */
    public static String copy(OssSetting os, String fromKey, String toKey) {
        OSS client = getClient(os);
        try {
            client.copyObject(os.getBucket(), fromKey, os.getBucket(), toKey);
        } catch (Exception e) {
            throw new RsException("[RS-OSS-ALI] Copy error, please check the configuration. Error Message: " + e.getMessage());
        } finally {
            client.shutdown();
        }
        return os.getHttp() + os.getEndpoint() + "/" + toKey;
    }

    /**
     * 删除文件
     */
    public static void delete(OssSetting os, String fileName) {
        OSS client = getClient(os);
        try {
            client.deleteObject(os.getBucket(), fileName);
        } catch (Exception e) {
            throw new RsException("[RS-OSS-ALI] Deletion error, please check the configuration. Error Message: " + e.getMessage());
        } finally {
            client.shutdown();
        }
    }

    private static OSS getClient(OssSetting os) {
        // Runs before every SDK call, so missing credentials fail fast with no network request.
        if (RsString.isBlank(os.getAccessKey()) || RsString.isBlank(os.getSecretKey())) {
            throw new RsException("[RS-OSS-ALI] AccessKey or secretKey is empty.");
        }
        return new OSSClientBuilder().build(os.getHttp() + os.getEndpoint(), os.getAccessKey(), os.getSecretKey());
    }
}
