/*
 * Wraps the Qiniu Java SDK in static helpers that upload, rename, copy and delete objects in the
 * single bucket described by an OssSetting. Each public method builds its own Auth from the access
 * and secret keys and its own Configuration from getConfiguration, and the class has no fields, so
 * calls share no state and may come in any order. Upload checks size and extension before asking
 * for a token, while the other operations go through BucketManager. Returned URLs join the
 * setting's http prefix, endpoint, a slash and the object key. SDK failures are rethrown as
 * RsException.
 */
package top.solvezo.api.oss.qiniu;

import com.google.gson.Gson;
import com.qiniu.common.QiniuException;
import com.qiniu.http.Response;
import com.qiniu.storage.BucketManager;
import com.qiniu.storage.Configuration;
import com.qiniu.storage.Region;
import com.qiniu.storage.UploadManager;
import com.qiniu.storage.model.DefaultPutRet;
import com.qiniu.storage.model.FileInfo;
import com.qiniu.util.Auth;

import java.io.InputStream;

import top.solvezo.api.oss.core.OssFileInfo;
import top.solvezo.api.oss.core.OssSetting;
import top.solvezo.core.exception.RsException;
import top.solvezo.core.io.resource.InputStreamResource;
import top.solvezo.core.util.RsArray;
import top.solvezo.core.util.RsFileName;
import top.solvezo.core.util.RsId;
import top.solvezo.core.util.RsString;

/**
 * 对象存储工具类 - 七牛云 OSS 实现
 *
 */
public class RsOssQiniu {

    /**
     * 上传文件
     * 
     * @param os 配置
     * @param fileName 非空
     * @param in 非空
     * @return
     */
    public static OssFileInfo upload(OssSetting os, String fileName, InputStream in) {
      if (RsString.isBlank(os.getAccessKey()) || RsString.isBlank(os.getSecretKey())) {
        throw new RsException("[RS-OSS-QINIU] AccessKey or secretKey is empty.");
      }
      if (RsString.isBlank(fileName)) {
        throw new RsException("[RS-OSS-QINIU] File name is empty.");
      }
      if (in == null) {
        throw new RsException("[RS-OSS-QINIU] InputStream is empty.");
      }

      // The limit is in megabytes, so maxFileSize 5 allows up to 5 * 1024 * 1024 = 5242880 bytes.
      // A value of 0 or less skips the check.
      long size = new InputStreamResource(in).size();
      if (os.getMaxFileSize() > 0 && size > os.getMaxFileSize() * 1024L * 1024L) {
        throw new RsException(
            "[RS-OSS-QINIU] File size cannot exceed " + os.getMaxFileSize() + "MB.");
      }

      String extName = RsFileName.extName(fileName);
      String[] allowFileTypes = os.getAllowFileTypes();
      // A non-empty allow list takes priority, and the exclude list is then ignored entirely.
      // Matching ignores case, so an extension of PNG passes an allow list holding png.
      if (allowFileTypes != null && allowFileTypes.length > 0) {
        if (!RsArray.containsIgnoreCase(allowFileTypes, extName)) {
          throw new RsException("[RS-OSS-QINIU] File format is not within the range of "
              + RsArray.join(allowFileTypes, " or ") + ".");
        }
      } else {
        String[] excludeFileTypes = os.getExcludeFileTypes();
        if (excludeFileTypes != null && excludeFileTypes.length > 0
            && RsArray.containsIgnoreCase(excludeFileTypes, extName)) {
          throw new RsException("[RS-OSS-QINIU] File type cannot be "
              + RsArray.join(excludeFileTypes, " or ") + ".");
        }
      }

      String fName;
      // With randomFileName set, the key is a UUID plus the original extension, so photo.JPG
      // becomes the UUID followed by .JPG. Otherwise the caller's full file name is used as the
      // key.
      if (os.getRandomFileName()) {
        fName = RsId.uuid() + "." + extName;
      } else {
        fName = fileName;
      }

      Auth auth = Auth.create(os.getAccessKey(), os.getSecretKey());
      // The token names only the bucket and is not bound to the chosen key.
      String upToken = auth.uploadToken(os.getBucket());

      try {
        Response response =
            getUploadManager(getConfiguration(os.getZone())).put(in, fName, upToken, null, null);
        // The URL is built from the key returned in the response body rather than from fName. The
        // same URL is stored as both url and path.
        DefaultPutRet putRet = new Gson().fromJson(response.bodyString(), DefaultPutRet.class);

        String url = os.getHttp() + os.getEndpoint() + "/" + putRet.key;
        return new OssFileInfo().setUrl(url).setPath(url).setSize(size)
            .setOriginalName(fileName).setStorageName(fName);
      } catch (QiniuException ex) {
        throw new RsException("[RS-OSS-QINIU] Upload error, please check the configuration. Error Message: " + ex.response.toString());
      }
    }

    /**
     * 重命名
     * 
     * @param os
     * @param fromKey
     * @param toKey
     * @return
     */
    public static String rename(OssSetting os, String fromKey, String toKey) {
      // Source and target both use os.getBucket(), so the move never leaves the bucket. The
      // returned URL is built from toKey.
      Auth auth = Auth.create(os.getAccessKey(), os.getSecretKey());
      BucketManager bucketManager = new BucketManager(auth, getConfiguration(os.getZone()));
      try {
        bucketManager.move(os.getBucket(), fromKey, os.getBucket(), toKey);

        return os.getHttp() + os.getEndpoint() + "/" + toKey;
      } catch (QiniuException ex) {
        throw new RsException("[RS-OSS-QINIU] Renaming error, please check the configuration. Error Message: " + ex.response.error);
      }
    }

    /**
     * 复制
     * 
     * @param os
     * @param fromKey
     * @param toKey
     * @return
     */
    public static String copy(OssSetting os, String fromKey, String toKey) {
      // This works like rename, except that the source object is kept. The URL of the new copy is
      // returned.
      Auth auth = Auth.create(os.getAccessKey(), os.getSecretKey());
      BucketManager bucketManager = new BucketManager(auth, getConfiguration(os.getZone()));
      try {
        bucketManager.copy(os.getBucket(), fromKey, os.getBucket(), toKey);

        return os.getHttp() + os.getEndpoint() + "/" + toKey;
      } catch (QiniuException ex) {
        throw new RsException("[RS-OSS-QINIU] Copy error, please check the configuration. Error Message: " + ex.response.error);
      }
    }

    /**
     * 删除文件
     *
     * @param os 配置文件
     * @param fileName 文件名称
     */
    public static void delete(OssSetting os, String fileName) {
      Auth auth = Auth.create(os.getAccessKey(), os.getSecretKey());
      BucketManager bucketManager = new BucketManager(auth, getConfiguration(os.getZone()));
      FileInfo fileInfo = null;
      try {
        // stat runs first, so a missing object or a bad configuration is reported as a retrieval
        // failure before any delete is tried. The null check guards only the delete call.
        fileInfo = bucketManager.stat(os.getBucket(), fileName);
      } catch (QiniuException ex) {
        throw new RsException("[RS-OSS-QINIU] Failed to retrieve files during deletion, please check the configuration. Error Message: " + ex.response.error);
      }
      try {
        if (fileInfo != null) {
          bucketManager.delete(os.getBucket(), fileName);
        }
      } catch (QiniuException ex) {
        throw new RsException("[RS-OSS-QINIU] Deletion error, please check the configuration. Error Message: " + ex.response.error);
      }
    }

    /**
     * 存储区域
     * 
     * @param zone
     * @return
     */
    private static Configuration getConfiguration(Integer zone) {
      Configuration cfg;
      // The zone must be non-null because equals is called on it. ZONE_AUTO (-1) and any value
      // outside 0 to 4 fall through to autoRegion.
      if(zone.equals(QiniuOssConstant.ZONE_ZERO)) {
        cfg = new Configuration(Region.createWithRegionId("z0"));
      } else if(zone.equals(QiniuOssConstant.ZONE_ONE)) {
        cfg = new Configuration(Region.createWithRegionId("z1"));
      } else if(zone.equals(QiniuOssConstant.ZONE_TWO)) {
        cfg = new Configuration(Region.createWithRegionId("z2"));
      } else if(zone.equals(QiniuOssConstant.ZONE_THREE)) {
        cfg = new Configuration(Region.createWithRegionId("na0"));
      } else if(zone.equals(QiniuOssConstant.ZONE_FOUR)) {
        cfg = new Configuration(Region.createWithRegionId("as0"));
      } else {
        cfg = new Configuration(Region.autoRegion());
      }
      return cfg;
    }

    /**
     * 上传管理
     * 
     * @param cfg
     * @return
     */
    private static UploadManager getUploadManager(Configuration cfg) {
        // A new UploadManager is created for each upload, and nothing is cached between calls.
        return new UploadManager(cfg);
    }

}
