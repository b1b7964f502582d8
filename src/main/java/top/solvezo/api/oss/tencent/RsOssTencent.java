/*
 * Stores, copies, renames and deletes objects in one Tencent COS bucket, using the credentials,
 * region, bucket and URL parts held in an OssSetting. Each call builds its own COSClient from
 * those settings and shuts it down before returning, so no client state is shared between calls.
 * Upload checks the keys, name, size and extension before opening the stream, and rename is a copy
 * followed by a delete of the source. Returned links join the setting's scheme, endpoint, a slash
 * and the object key.
 */
package top.solvezo.api.oss.tencent;

import cn.hutool.core.io.IoUtil;
import com.qcloud.cos.COSClient;
import com.qcloud.cos.ClientConfig;
import com.qcloud.cos.auth.BasicCOSCredentials;
import com.qcloud.cos.auth.COSCredentials;
import com.qcloud.cos.model.CopyObjectRequest;
import com.qcloud.cos.model.ObjectMetadata;
import com.qcloud.cos.model.PutObjectRequest;
import com.qcloud.cos.region.Region;
import com.qcloud.cos.transfer.Copy;
import com.qcloud.cos.transfer.TransferManager;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.web.multipart.MultipartFile;

import top.solvezo.api.oss.core.OssFileInfo;
import top.solvezo.api.oss.core.OssSetting;
import top.solvezo.core.exception.RsException;
import top.solvezo.core.util.RsArray;
import top.solvezo.core.util.RsFileName;
import top.solvezo.core.util.RsId;
import top.solvezo.core.util.RsString;

/**
 * 腾讯云OSS
 *
 */
public class RsOssTencent {

    /**
     * 上传文件
     *
     * @param os       OssSetting
     * @param fileName 文件名
     * @param file     MultipartFile
     * @return OssFileInfo
     */
    public static OssFileInfo upload(OssSetting os, String fileName, MultipartFile file) {
        if (RsString.isBlank(os.getAccessKey()) || RsString.isBlank(os.getSecretKey())) {
            throw new RsException("[RS-OSS-TENCENT] AccessKey or secretKey is empty.");
        }
        if (RsString.isBlank(fileName)) {
            throw new RsException("[RS-OSS-TENCENT] File name is empty.");
        }
        if (file == null) {
            throw new RsException("[RS-OSS-TENCENT] MultipartFile is empty.");
        }
        // The limit is in megabytes, and zero or a negative value turns it off; the 1024L factors
        // make the product a long. With a limit of 5, the bound is 5242880 bytes, so a
        // 5242881-byte file is rejected.
        if (os.getMaxFileSize() > 0 && file.getSize() > (os.getMaxFileSize() * 1024L * 1024L)) {
            throw new RsException("[RS-OSS-TENCENT] File size cannot exceed " + os.getMaxFileSize() + "MB.");
        }
        String extName = RsFileName.extName(fileName);
        String[] allowFileTypes = os.getAllowFileTypes();
        // A non-empty allow list wins and the exclude list is then ignored; both compare the
        // extension ignoring case, so "PNG" matches "png".
        if (allowFileTypes != null && allowFileTypes.length > 0) {
            if (!RsArray.containsIgnoreCase(allowFileTypes, extName)) {
                throw new RsException(
                        "[RS-OSS-TENCENT] File format is not within the range of " + RsArray.join(allowFileTypes, " or ") + ".");
            }
        } else {
            String[] excludeFileTypes = os.getExcludeFileTypes();
            if (excludeFileTypes != null && excludeFileTypes.length > 0) {
                if (RsArray.containsIgnoreCase(excludeFileTypes, extName)) {
                    throw new RsException(
                            "[RS-OSS-TENCENT] File type cannot be " + RsArray.join(excludeFileTypes, " or ") + ".");
                }
            }
        }
        String fName;
        // A random name keeps only the extension of the given name and takes a new UUID on each
        // call; otherwise the caller's name becomes the object key unchanged.
        if (os.getRandomFileName()) {
            fName = RsId.uuid() + "." + extName;
        } else {
            fName = fileName;
        }
        InputStream in;
        try {
            in = file.getInputStream();
        } catch (IOException e) {
            // Only the message of the IOException is kept in the wrapping exception.
            throw new RsException("[RS-OSS-TENCENT] Get InputStream Error: " + e.getMessage());
        }
        // 1 初始化用户身份信息(secretId, secretKey)。
        COSCredentials cred = new BasicCOSCredentials(os.getAccessKey(), os.getSecretKey());
        // 2 设置存储桶的区域
        ClientConfig clientConfig = new ClientConfig(new Region(os.getBucketRegion()));
        // 3 生成cos客户端
        COSClient cosClient = new COSClient(cred, clientConfig);
        // 设置文件元数据
        ObjectMetadata objectMetadata = new ObjectMetadata();
        // The size from the multipart file is passed as the content length so the SDK knows the
        // stream length before reading it.
        objectMetadata.setContentLength(file.getSize());
        objectMetadata.setContentType(file.getContentType());
        // 把文件写入到OSS
        PutObjectRequest putObjectRequest = new PutObjectRequest(os.getBucket(), fName, in, objectMetadata);
        try {
            cosClient.putObject(putObjectRequest);
        } finally {
            // The client is shut down and the stream closed whether the put succeeds or throws; an
            // exception from putObject propagates unwrapped.
            cosClient.shutdown();
            IoUtil.close(in);
        }

        // 文件上传完成后，设置返回数据
        String url = os.getHttp() + os.getEndpoint() + "/" + fName;
        // The same URL is stored as both url and path, while originalName keeps the caller's name
        // and storageName keeps the actual key.
        return new OssFileInfo().setUrl(url)
                .setPath(url)
                .setSize(file.getSize())
                .setContentType(file.getContentType())
                .setOriginalName(fileName)
                .setStorageName(fName);
    }

    /**
     * 重命名文件
     *
     * @param os      OssSetting
     * @param fromKey 源文件
     * @param toKey   目标文件
     * @return 重命名后的文件链接
     */
    public static String rename(OssSetting os, String fromKey, String toKey) {
        // Copy blocks until it finishes, so the delete runs only after a successful copy; if copy
        // throws, the source stays. A failed delete leaves both keys in place.
        copy(os, fromKey, toKey);
        delete(os, fromKey);
        return os.getHttp() + os.getEndpoint() + "/" + toKey;
    }

    /**
     * 拷贝文件
     *
     * @param os      OssSetting
     * @param fromKey 源文件
     * @param toKey   目标文件
     * @return 拷贝后的文件链接
     */
    public static String copy(OssSetting os, String fromKey, String toKey) {
        COSCredentials cred = new BasicCOSCredentials(os.getAccessKey(), os.getSecretKey());
        ClientConfig clientConfig = new ClientConfig(new Region(os.getBucketRegion()));
        COSClient cosClient = new COSClient(cred, clientConfig);

        // Source and destination are in the same bucket, so only the key changes.
        CopyObjectRequest copyObjectRequest = new CopyObjectRequest(os.getBucket(), fromKey, os.getBucket(), toKey);

        TransferManager transferManager = new TransferManager(cosClient);
        // 高级接口会返回一个异步结果Copy
        // 可同步的调用 waitForCopyResult 等待复制结束, 成功返回 CopyResult, 失败抛出异常
        try {
            // No progress listener is passed, and waitForCopyResult blocks, so the method returns
            // only after the copy completes; any failure is rethrown as RsException with the
            // cause's message.
            Copy copy = transferManager.copy(copyObjectRequest, cosClient, null);
            copy.waitForCopyResult();
        } catch (Exception e) {
            throw new RsException(
                    "[RS-OSS-TENCENT] Copy error, please check the configuration. Error Message: " + e.getMessage());
        } finally {
            // 传输结束后（成功或失败），关闭 TransferManager
            transferManager.shutdownNow();
            cosClient.shutdown();
        }

        return os.getHttp() + os.getEndpoint() + "/" + toKey;
    }

    /**
     * 删除文件
     *
     * @param os       OssSetting
     * @param fileName 文件名称
     */
    public static void delete(OssSetting os, String fileName) {
        COSCredentials cred = new BasicCOSCredentials(os.getAccessKey(), os.getSecretKey());
        ClientConfig clientConfig = new ClientConfig(new Region(os.getBucketRegion()));
        COSClient cosClient = new COSClient(cred, clientConfig);
        try {
            // Unlike copy, errors from deleteObject are not wrapped and reach the caller as
            // thrown.
            cosClient.deleteObject(os.getBucket(), fileName);
        } finally {
            cosClient.shutdown();
        }
    }

}
