package top.solvezo.api.oss.local;

import java.io.File;
import java.io.IOException;

import org.springframework.web.multipart.MultipartFile;

import top.solvezo.api.oss.core.FileInfo;
import top.solvezo.api.oss.core.OssSetting;
import top.solvezo.core.date.DateTime;
import top.solvezo.core.exception.RsException;
import top.solvezo.core.util.RsArray;
import top.solvezo.core.util.RsDate;
import top.solvezo.core.util.RsFile;
import top.solvezo.core.util.RsFileName;
import top.solvezo.core.util.RsFileType;
import top.solvezo.core.util.RsId;
import top.solvezo.core.util.RsString;

/**
 * 本地存储oss工具类
 */
public class LocalOssUtil {

    /**
     * 上传文件
     *
     * @param os   oss配置
     * @param file 文件
     * @return 文件保存路径
     */
    public static String upload(OssSetting os, MultipartFile file) {
        return upload(os, "", file);
    }

    /**
     * 上传文件
     *
     * @param os   oss配置
     * @param file 文件
     * @return 文件保存路径
     */
    public static String upload(OssSetting os, String key, MultipartFile file) {
        if (RsString.isBlank(os.getFilePath())) throw new RsException("[RS-OSS-LOCAL] Local file path is empty.");
        if (file == null) throw new RsException("[RS-OSS-LOCAL] File is empty.");
        String oName = file.getOriginalFilename();
        String extName = RsFileName.extName(oName);
        String fName;
        if (os.getIsRandomFileName()) fName = RsId.uuid() + "." + extName;
        else if (RsString.isBlank(key)) {
            fName = fileNameOf(oName);
            if (".".equals(fName) || "..".equals(fName)) throw new RsException("[RS-OSS-LOCAL] File name is invalid.");
        }
        else fName = key;
        // 检查文件类型
        String[] allowFileTypes = os.getAllowFileTypes();
        if (allowFileTypes != null && allowFileTypes.length > 0) {
            if (!RsArray.containsIgnoreCase(allowFileTypes, extName))
                throw new RsException("[RS-OSS-LOCAL] File format is not within the range of " + RsArray.join(allowFileTypes, " or ") + ".");
        }
        String path = os.getFilePath();
        if (RsString.isBlank(os.getSubdirectory())) {
            DateTime date = RsDate.date();
            path = path + "/" + date.year() + "/" + date.monthBaseOne() + "/" + date.dayOfMonth();
        } else path = path + "/" + os.getSubdirectory();
        File dir = new File(path);
        if (!dir.exists()) dir.mkdirs();
        String fullPath = path + "/" + fName;
        File f = new File(fullPath);
        if (f.exists()) {
            if (os.getIsReplaceOriginalFile()) f.delete();
            else throw new RsException("[RS-OSS-LOCAL] File already exist.");
        }
        try {
            file.transferTo(f);
        } catch (IOException e) {
            throw new RsException("[RS-OSS-LOCAL] Upload error, please check the configuration. Error Message: " + e.getMessage());
        }
        return fullPath;
    }

    /**
     * 上传文件并返回文件信息
     *
     * @param os   oss配置
     * @param file 文件
     * @return 文件信息
     */
    public static FileInfo uploadAndInfo(OssSetting os, MultipartFile file) {
        return uploadAndInfo(os, "", file);
    }

    /**
     * 上传文件并返回文件信息
     *
     * @param os   oss配置
     * @param file 文件
     * @return 文件信息
     */
    public static FileInfo uploadAndInfo(OssSetting os, String key, MultipartFile file) {
        String path = upload(os, key, file);
        FileInfo fileInfo = new FileInfo();
        fileInfo.setPath(path);
        fileInfo.setSize(file.getSize());
        fileInfo.setContentType(file.getContentType());
        fileInfo.setType(RsFileType.getTypeByPath(path, true));
        return fileInfo;
    }

    /**
     * 重命名文件
     *
     * @param url   文件路径
     * @param toKey 新文件名
     * @return 文件新路径
     */
    public static String rename(String url, String toKey) {
        File old = new File(url);
        RsFile.rename(old, toKey, false, true);
        return old.getParentFile() + "/" + toKey;
    }

    /**
     * 复制文件
     *
     * @param url   文件路径
     * @param toKey 新文件名
     * @return 文件新路径
     */
    public static String copy(String url, String toKey) {
        File file = new File(url);
        String newUrl = file.getParentFile() + "/" + toKey;
        RsFile.copy(file, new File(newUrl), true);
        return newUrl;
    }

    /**
     * 删除文件
     *
     * @param url 文件路径
     */
    public static void delete(String url) {
        RsFile.del(new File(url));
    }

    /**
     * 取路径中的文件名部分
     *
     * @param name 原始文件名
     * @return 文件名
     */
    private static String fileNameOf(String name) {
        if (name == null) return null;
        int i = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return i < 0 ? name : name.substring(i + 1);
    }
}
