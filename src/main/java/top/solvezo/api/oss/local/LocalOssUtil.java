/*
 * Stores uploaded multipart files under a configured local root folder, then renames, copies,
 * deletes and streams them back through a servlet response. Both upload routes build a target
 * folder from the root plus either a year/month/day chain from the current date or a fixed
 * subdirectory. They create that folder on demand, then either delete or reject an existing file
 * of the same name, and return the path they wrote. uploadAndInfo wraps the settings-driven upload
 * and fills a FileInfo from that path and the multipart metadata. The view overloads only fill in
 * default arguments before delegating to RsServlet.view.
 */
package top.solvezo.api.oss.local;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

import top.solvezo.api.oss.core.FileInfo;
import top.solvezo.api.oss.core.OssLocalParam;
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
import top.solvezo.extra.servlet.RsServlet;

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
        // An empty key lets the naming below choose the name: the client's original file name,
        // unless random names are configured.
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
        // The root is checked before the file, so a missing configuration is reported even when no
        // file was sent.
        if (RsString.isBlank(os.getFilePath())) throw new RsException("[RS-OSS-LOCAL] Local file path is empty.");
        if (file == null) throw new RsException("[RS-OSS-LOCAL] File is empty.");
        String oName = file.getOriginalFilename();
        // The extension comes from the client's name even when a key is supplied, so the type
        // check below tests the uploaded name, not the key.
        String extName = RsFileName.extName(oName);
        String fName;
        // Naming precedence: a random UUID plus the original extension comes first, then the
        // original name with any directory part stripped, then the caller's key. For example,
        // 'a/b/report.pdf' with random names off and a blank key is saved as 'report.pdf'.
        if (os.getRandomFileName()) fName = RsId.uuid() + "." + extName;
        else if (RsString.isBlank(key)) {
            fName = fileNameOf(oName);
            // After stripping, '.' or '..' would resolve to the folder itself or its parent, so
            // these names are refused.
            if (".".equals(fName) || "..".equals(fName)) throw new RsException("[RS-OSS-LOCAL] File name is invalid.");
        }
        else fName = key;
        // 检查文件类型
        String[] allowFileTypes = os.getAllowFileTypes();
        // A null or empty allow-list accepts every extension. Matching ignores case, so 'PDF'
        // passes a list containing 'pdf'.
        if (allowFileTypes != null && allowFileTypes.length > 0) {
            if (!RsArray.containsIgnoreCase(allowFileTypes, extName))
                throw new RsException("[RS-OSS-LOCAL] File format is not within the range of " + RsArray.join(allowFileTypes, " or ") + ".");
        }
        String path = os.getFilePath();
        if (RsString.isBlank(os.getSubdirectory())) {
            DateTime date = RsDate.date();
            // monthBaseOne counts January as 1, so month 3 and day 5 give root/<year>/3/5, with no
            // zero padding.
            path = path + "/" + date.year() + "/" + date.monthBaseOne() + "/" + date.dayOfMonth();
        } else path = path + "/" + os.getSubdirectory();
        File dir = new File(path);
        // mkdirs also creates any missing parents in the date chain in one call.
        if (!dir.exists()) dir.mkdirs();
        String fullPath = path + "/" + fName;
        File f = new File(fullPath);
        // With replacement configured, the existing file is removed first. Otherwise the upload is
        // rejected before anything is written.
        if (f.exists()) {
            if (os.getReplaceOriginalFile()) f.delete();
            else throw new RsException("[RS-OSS-LOCAL] File already exist.");
        }
        try {
            file.transferTo(f);
        } catch (IOException e) {
            throw new RsException("[RS-OSS-LOCAL] Upload error, please check the configuration. Error Message: " + e.getMessage());
        }
        // The returned path uses '/' separators and is built from the configured root without
        // canonicalising.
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
        // The upload runs first, so no FileInfo is built if saving throws. Size and content type
        // come from the multipart object, while the type is derived by RsFileType from the saved
        // path.
        String path = upload(os, key, file);
        FileInfo fileInfo = new FileInfo();
        fileInfo.setPath(path);
        fileInfo.setSize(file.getSize());
        fileInfo.setContentType(file.getContentType());
        fileInfo.setType(RsFileType.getTypeByPath(path, true));
        return fileInfo;
    }

    /**
     * 上传文件（存放路径id/2018/1/1，也可以指定目录）
     * 例如： /usr/local/1/2018/1/1/key
     *
     * @param os   存储配置
     * @param key  文件名称
     * @param file MultipartFile
     * @param par  本地存储参数
     * @return url
     */
    public static String upload(OssSetting os, String key, MultipartFile file, OssLocalParam par) {
        // 路径：usr/local/1(id)/2018/1(month)/1(day)
        DateTime date = RsDate.date();
        // This variant names the file exactly key and takes the folder and the replace flag from
        // par instead of the settings. It applies no extension filter.
        String basePath = os.getFilePath();
        String path = basePath;

        if (RsString.isBlank(par.getDirectory())) {
            path += "/" + date.year() + "/" + date.monthBaseOne() + "/" + date.dayOfMonth();
        } else {
            // 自定义目录路径
            path += "/" + par.getDirectory();
        }

        File dir = new File(path);
        File f = new File(path + "/" + key);
        // 目录与文件必须位于存放路径之下
        File baseDir = new File(basePath + "/");
        // The folder and the final file must both resolve inside the root. For example, with root
        // '/data', a directory of '../other' resolves to '/other' and is rejected before any
        // folder is created.
        if (!isWithin(baseDir, dir) || !isWithin(baseDir, f)) {
            throw new RsException("文件路径不合法");
        }

        // 创建目录
        if (!dir.exists()) {
            // Folders are created only after the containment check has passed.
            dir.mkdirs();
        }
        // 判断要保存的文件是否已存在
        if (f.exists()) {
            // With replace on, the existing file is deleted before the write, so if transferTo
            // then fails the old content is already gone.
            if (!par.getReplace()) {
                // 不覆盖则抛出异常
                throw new RsException("文件名已存在");
            } else {
                // 覆盖时先删除已存在的同名文件（容易导致文件误覆盖）
                f.delete();
            }
        }
        // 保存文件
        try {
            file.transferTo(f);
        } catch (IOException e) {
            throw new RsException("上传文件出错");
        }
        // Returns the same uncanonicalised string used to create the written file.
        return path + "/" + key;
    }

    /**
     * Compares canonical paths, which resolve '.' and '..' segments and symbolic links. The base
     * folder itself also counts as inside. An IOException during resolution returns false, which
     * makes the caller reject the upload.
     */
    private static boolean isWithin(File baseDir, File target) {
        try {
            String base = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // The separator is appended before the prefix test, so a sibling such as '/data2' is
            // not accepted as being inside '/data'.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return targetPath.equals(base) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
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
        // The parent File is converted to its string path and joined with '/', so toKey is treated
        // as a bare name in the same folder.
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
        // The copy is placed beside the original, with toKey as its name.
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
        // No storage root is applied, so url must be the full path, as returned by an upload.
        RsFile.del(new File(url));
    }

    public static void view(String filePath, String fileType, HttpServletResponse response) {
        // The view overloads differ only in which arguments they pass through. Omitted ones become
        // preview false, a null name, a null size and the UTF-8 charset.
        RsServlet.view(filePath, false, fileType, null, null, "UTF-8", response);
    }

    public static void view(File file, String fileType, HttpServletResponse response) {
        RsServlet.view(file, false, fileType, null, null, "UTF-8", response);
    }

    public static void view(String filePath, String fileType, String fileName, HttpServletResponse response) {
        RsServlet.view(filePath, false, fileType, fileName, null, "UTF-8", response);
    }

    public static void view(File file, String fileType, String fileName, HttpServletResponse response) {
        RsServlet.view(file, false, fileType, fileName, null, "UTF-8", response);
    }

    public static void view(String filePath, boolean preview, String fileType, HttpServletResponse response) {
        RsServlet.view(filePath, preview, fileType, null, null, "UTF-8", response);
    }

    public static void view(File file, boolean preview, String fileType, HttpServletResponse response) {
        RsServlet.view(file, preview, fileType, null, null, "UTF-8", response);
    }

    public static void view(String filePath, boolean preview, String fileType, String fileName, HttpServletResponse response) {
        RsServlet.view(filePath, preview, fileType, fileName, null, "UTF-8", response);
    }

    public static void view(File file, boolean preview, String fileType, String fileName, HttpServletResponse response) {
        RsServlet.view(file, preview, fileType, fileName, null, "UTF-8", response);
    }

    public static void view(String filePath, boolean preview, String fileType, Long fileSize, HttpServletResponse response) {
        RsServlet.view(filePath, preview, fileType, null, fileSize, "UTF-8", response);
    }

    public static void view(File file, boolean preview, String fileType, Long fileSize, HttpServletResponse response) {
        RsServlet.view(file, preview, fileType, null, fileSize, "UTF-8", response);
    }

    public static void view(String filePath, boolean preview, String fileType, String fileName, Long fileSize, HttpServletResponse response) {
        RsServlet.view(filePath, preview, fileType, fileName, fileSize, "UTF-8", response);
    }

    public static void view(File file, boolean preview, String fileType, String fileName, Long fileSize, HttpServletResponse response) {
        RsServlet.view(file, preview, fileType, fileName, fileSize, "UTF-8", response);
    }

    public static void view(String filePath, boolean preview, String fileType, String fileName, Long fileSize, String charset, HttpServletResponse response) {
        // The fullest overloads pass every argument, including the charset, through unchanged.
        RsServlet.view(filePath, preview, fileType, fileName, fileSize, charset, response);
    }

    public static void view(File file, boolean preview, String fileType, String fileName, Long fileSize, String charset, HttpServletResponse response) {
        RsServlet.view(file, preview, fileType, fileName, fileSize, charset, response);
    }

    /**
     * 取路径中的文件名部分
     *
     * @param name 原始文件名
     * @return 文件名
     */
    private static String fileNameOf(String name) {
        // A null name passes through as null.
        if (name == null) return null;
        // Both separators are checked because client names may use either style. For
        // 'C:\docs\a.txt' the last backslash is found and 'a.txt' is returned, while a name with
        // no separator is returned unchanged.
        int i = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return i < 0 ? name : name.substring(i + 1);
    }
}
