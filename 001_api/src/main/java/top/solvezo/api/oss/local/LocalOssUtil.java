package top.solvezo.api.oss.local;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

import top.solvezo.api.oss.core.OssLocalParam;
import top.solvezo.api.oss.core.OssSetting;
import top.solvezo.core.date.DateTime;
import top.solvezo.core.exceptions.RsException;
import top.solvezo.core.util.RsDate;
import top.solvezo.core.util.RsFile;
import top.solvezo.core.util.RsString;
import top.solvezo.extra.servlet.RsServlet;

/** 保存文件到本地工具类
 */
public class LocalOssUtil {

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
    String basePath = os.getFilePath();
    String path = basePath;

    // Without a directory the path is dated, with months counted from 1 and no zero padding, e.g.
    // basePath/<year>/3/7.
    if (RsString.isBlank(par.getDirectory())) {
      path += "/" + date.year() + "/" + date.monthBaseOne() + "/" + date.dayOfMonth();
    } else {
      // 自定义目录路径
      path += "/" + par.getDirectory();
    }

    // Both the directory and the final file are checked, because a key such as "../x" can escape
    // even when the directory stays inside.
    File dir = new File(path);
    File f = new File(path + "/" + key);
    // 目录与文件必须位于存放路径之下
    File baseDir = new File(basePath + "/");
    // This runs before mkdirs, so a rejected path never creates directories outside basePath.
    if (!isWithin(baseDir, dir) || !isWithin(baseDir, f)) {
      throw new RsException("文件路径不合法");
    }

    // 创建目录
    if (!dir.exists()) {
      dir.mkdirs();
    }
    // 判断要保存的文件是否已存在
    if (f.exists()) {
      // replace is false by default, so an existing file stops the upload unless the caller opted
      // in. Otherwise the old file is removed before writing.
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
      // The IOException is replaced by an RsException with a fixed message.
      throw new RsException("上传文件出错");
    }
    // Returns the local path built above, joined with "/" whatever the platform separator.
    return path + "/" + key;
  }

  /**
   * True when target is baseDir itself or lies beneath it after ".." and links are resolved. The
   * separator is appended so that base /data/a does not accept /data/ab. Any IOException counts as
   * outside.
   */
  private static boolean isWithin(File baseDir, File target) {
    try {
      String base = baseDir.getCanonicalPath();
      String target0 = target.getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return target0.equals(base) || target0.startsWith(prefix);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * 文件重命名
   *
   * @param url   文件路径名称
   * @param toKey 目标路径名称
   * @return url
   */
  public static String rename(String url, String toKey) {
    File old = new File(url);
    RsFile.rename(old, toKey, false, true);
    // The result is the old file's parent directory joined with toKey.
    return old.getParentFile() + "/" + toKey;
  }

  /**
   * 文件拷贝
   *
   * @param url   文件路径名称
   * @param toKey 目标路径名称
   * @return url
   */
  public static String copy(String url, String toKey) {
    File file = new File(url);
    // The copy lands beside the source file, named toKey.
    String newUrl = file.getParentFile() + "/" + toKey;
    RsFile.copy(file, new File(newUrl), true);
    return newUrl;
  }

  /**
   * 删除文件，文件所在目录不会被删除
   *
   * @param url 文件路径名称
   */
  public static void delete(String url) {
    RsFile.del(new File(url));
  }

  /**
   * All view overloads delegate to RsServlet.view. The shorter ones pass preview false, a null
   * name and size, and UTF-8.
   */
  public static void view(String filePath, String fileType, HttpServletResponse response) {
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

  /**
   * Only this pair lets the caller choose the charset.
   */
  public static void view(String filePath, boolean preview, String fileType, String fileName, Long fileSize, String charset, HttpServletResponse response) {
    RsServlet.view(filePath, preview, fileType, fileName, fileSize, charset, response);
  }

  public static void view(File file, boolean preview, String fileType, String fileName, Long fileSize, String charset, HttpServletResponse response) {
    RsServlet.view(file, preview, fileType, fileName, fileSize, charset, response);
  }
}
