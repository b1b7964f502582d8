/*
 * Serializable holder of local options sent with an OSS upload: a target directory and an
 * overwrite flag, both plain fields with no validation.
 */
package top.solvezo.api.oss.core;

import java.io.Serializable;

/**
 * OSS上传文件或文件流时，指定本地相关信息类
 */
public class OssLocalParam implements Serializable {

  /**
   * 文件存储目录，只有本地存储用到，从文件存放路径filePath后开始算，由外部传参
   */
  private String directory;
  /**
   * 如果文件已存在，是否覆盖已存在的，默认不覆盖
   */
  private boolean replace;

  public String getDirectory() {
    return directory;
  }

  public void setDirectory(String directory) {
    this.directory = directory;
  }

  /**
   * Returns false until setReplace(true) is called, since boolean fields default to false.
   */
  public boolean getReplace() {
    return replace;
  }

  public void setReplace(boolean replace) {
    this.replace = replace;
  }
}
