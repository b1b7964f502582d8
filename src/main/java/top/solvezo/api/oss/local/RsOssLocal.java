/*
 * Stores uploaded multipart files on the local filesystem under a configured root path, and
 * renames, copies or deletes stored files by path. upload checks the settings, file size and
 * extension, chooses a storage name, builds a subdirectory, confirms the target stays inside it,
 * then writes the file and returns its metadata. rename and copy put the new file beside the old
 * one in the same parent directory. All methods are static and share no state.
 */
package top.solvezo.api.oss.local;

import java.io.File;
import java.io.IOException;

import org.springframework.web.multipart.MultipartFile;

import top.solvezo.api.oss.core.OssFileInfo;
import top.solvezo.api.oss.core.OssSetting;
import top.solvezo.core.date.DateTime;
import top.solvezo.core.exception.RsException;
import top.solvezo.core.util.RsArray;
import top.solvezo.core.util.RsDate;
import top.solvezo.core.util.RsFile;
import top.solvezo.core.util.RsFileName;
import top.solvezo.core.util.RsId;
import top.solvezo.core.util.RsString;

public class RsOssLocal {

    public static OssFileInfo upload(OssSetting os, MultipartFile file) {
        // An empty name makes the full overload fall back to the original file name unless random
        // naming is enabled.
        return upload(os, "", file);
    }

    public static OssFileInfo upload(OssSetting os, String fileName, MultipartFile file) {
        // 验证
        if (RsString.isBlank(os.getFilePath())) {
            throw new RsException("[RS-OSS-LOCAL] Local file path is empty.");
        }
        if (file == null) {
            throw new RsException("[RS-OSS-LOCAL] MultipartFile is empty.");
        }
        // The limit is in megabytes, and zero or a negative value disables it; for example, 5
        // allows up to 5 × 1024 × 1024 = 5,242,880 bytes.
        if (os.getMaxFileSize() > 0) {
            if (file.getSize() > os.getMaxFileSize() * 1024 * 1024L) {
                throw new RsException("[RS-OSS-LOCAL] File size cannot exceed " + os.getMaxFileSize() + "MB.");
            }
        }
        // 后缀名
        String oName = file.getOriginalFilename();
        String extName = RsFileName.extName(oName);
        // 文件格式
        String[] allowFileTypes = os.getAllowFileTypes();
        // A non-empty allow list takes precedence, and the exclude list is consulted only when the
        // allow list is null or empty.
        if (allowFileTypes != null && allowFileTypes.length > 0) {
            if (!RsArray.containsIgnoreCase(allowFileTypes, extName)) {
                throw new RsException("[RS-OSS-LOCAL] File format is not within the range of "
                        + RsArray.join(allowFileTypes, " or ") + ".");
            }
        } else {
            String[] excludeFileTypes = os.getExcludeFileTypes();
            if (excludeFileTypes != null && excludeFileTypes.length > 0) {
                if (RsArray.containsIgnoreCase(excludeFileTypes, extName)) {
                    throw new RsException("[RS-OSS-LOCAL] File type cannot be " + RsArray.join(excludeFileTypes, " or ")
                            + ".");
                }
            }
        }
        // 文件名
        String fName;
        // Random names keep only the extension, while the other branches use the caller's or
        // client's name unchanged, so the containment check below guards them.
        if (os.getRandomFileName()) {
            fName = RsId.uuid() + "." + extName;
        } else {
            if (RsString.isBlank(fileName)) {
                fName = oName;
            } else {
                fName = fileName;
            }
        }
        // 子目录
        String path = os.getFilePath();
        // A blank subdirectory yields root/year/month/day from the current date, with the month
        // counted from one.
        if (RsString.isBlank(os.getSubdirectory())) {
            DateTime date = RsDate.date();
            path += "/" + date.year() + "/" + date.monthBaseOne() + "/" + date.dayOfMonth();
        } else {
            path += "/" + os.getSubdirectory();
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 文件
        String fullPath = path + "/" + fName;
        File f = new File(fullPath);
        // Names such as "../x" that resolve outside the directory, or to the directory itself, are
        // refused before anything is written.
        if (!isWithinDirectory(dir, f)) {
            throw new RsException("[RS-OSS-LOCAL] Invalid file name.");
        }
        // An existing file is removed first when replacement is allowed; otherwise the upload
        // fails.
        if (f.exists()) {
            if (os.getReplaceOriginalFile()) {
                f.delete();
            } else {
                throw new RsException("[RS-OSS-LOCAL] File already exist.");
            }
        }
        try {
            file.transferTo(f);
            return new OssFileInfo()
                    .setUniqueId(os.getUniqueId())
                    .setUrl(os.getHttp() + os.getEndpoint() + "/" + os.getUniqueId())
                    .setPath(fullPath)
                    .setSize(file.getSize())
                    .setContentType(file.getContentType())
                    .setOriginalName(oName)
                    .setStorageName(fName);
        } catch (IOException e) {
            throw new RsException("[RS-OSS-LOCAL] Upload error, please check the configuration. Error Message: "
                    + e.getMessage());
        }
    }

    /**
     * toKey is a bare name placed in the old file's parent directory, and the returned string is
     * that parent joined with toKey.
     */
    public static String rename(String url, String toKey) {
        File old = new File(url);
        RsFile.rename(old, toKey, false, true);
        return old.getParentFile() + "/" + toKey;
    }

    public static String copy(String url, String toKey) {
        File file = new File(url);
        String newUrl = file.getParentFile() + "/" + toKey;
        RsFile.copy(file, new File(newUrl), true);
        return newUrl;
    }

    public static void delete(String url) {
        RsFile.del(new File(url));
    }

    private static boolean isWithinDirectory(File dir, File f) {
        try {
            java.nio.file.Path base = dir.getCanonicalFile().toPath();
            java.nio.file.Path target = f.getCanonicalFile().toPath();
            // Canonical paths resolve ".." and symbolic links, and Path.startsWith compares whole
            // name elements, so /data/up2 is not inside /data/up; any IOException counts as
            // outside.
            return !target.equals(base) && target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

}
