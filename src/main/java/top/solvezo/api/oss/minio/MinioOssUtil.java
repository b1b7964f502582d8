package top.solvezo.api.oss.minio;

import io.minio.CopyObjectArgs;
import io.minio.CopySource;
import io.minio.MinioClient;
import io.minio.PutObjectArgs;
import io.minio.RemoveObjectArgs;

import java.io.InputStream;

import org.springframework.web.multipart.MultipartFile;

import top.solvezo.api.oss.core.OssSetting;
import top.solvezo.core.exception.RsException;
import top.solvezo.core.util.RsString;

/**
 * MinIO对象存储工具类
 */
public class MinioOssUtil {

    /**
     * 上传文件
     *
     * @param os       OssSetting
     * @param in       文件流
     * @param fullPath 文件名（对象key）
     * @param file     MultipartFile，提供文件大小与类型
     * @return 文件链接
     */
    public static String upload(OssSetting os, InputStream in, String fullPath, MultipartFile file) {
        if (RsString.isBlank(fullPath)) {
            throw new RsException("[RS-OSS-MINIO] File name is empty.");
        }
        try {
            // The object size comes from the MultipartFile rather than the stream, so file must
            // describe the same bytes as in. Part size -1 lets the client choose the part size
            // from the known length. A null file causes a NullPointerException here, which the
            // catch turns into RsException.
            getClient(os).putObject(PutObjectArgs.builder().bucket(os.getBucket()).object(fullPath)
                    .stream(in, file.getSize(), -1).contentType(file.getContentType()).build());
        } catch (Exception e) {
            throw new RsException("[RS-OSS-MINIO] Upload error, please check the configuration. Error Message: " + e.getMessage());
        }
        return os.getHttp() + os.getEndpoint() + "/" + os.getBucket() + "/" + fullPath;
    }

    /**
     * 重命名文件：先拷贝，成功后删除源文件
     */
    public static String rename(OssSetting os, String fromKey, String toKey) {
        // The source is deleted only after the copy returns. A failed copy leaves the source
        // untouched, and a failed delete leaves both keys in place.
        String url = copy(os, fromKey, toKey);
        delete(os, fromKey);
        return url;
    }

    /**
     * 拷贝文件（同一bucket内）
     */
    public static String copy(OssSetting os, String fromKey, String toKey) {
        try {
            // Source and destination share the bucket from OssSetting; only the keys differ.
            getClient(os).copyObject(CopyObjectArgs.builder().bucket(os.getBucket()).object(toKey)
                    .source(CopySource.builder().bucket(os.getBucket()).object(fromKey).build()).build());
        } catch (Exception e) {
            throw new RsException("[RS-OSS-MINIO] Copy error, please check the configuration. Error Message: " + e.getMessage());
        }
        return os.getHttp() + os.getEndpoint() + "/" + os.getBucket() + "/" + toKey;
    }

    /**
     * 删除文件
     */
    public static void delete(OssSetting os, String fileName) {
        try {
            getClient(os).removeObject(RemoveObjectArgs.builder().bucket(os.getBucket()).object(fileName).build());
        } catch (Exception e) {
            throw new RsException("[RS-OSS-MINIO] Deletion error, please check the configuration. Error Message: " + e.getMessage());
        }
    }

    private static MinioClient getClient(OssSetting os) {
        if (RsString.isBlank(os.getAccessKey()) || RsString.isBlank(os.getSecretKey())) {
            throw new RsException("[RS-OSS-MINIO] AccessKey or secretKey is empty.");
        }
        // The endpoint is the plain concatenation of http and endpoint, so http must include
        // "://".
        return MinioClient.builder().endpoint(os.getHttp() + os.getEndpoint())
                .credentials(os.getAccessKey(), os.getSecretKey()).build();
    }
}
