/*
 * Holds what a local upload produced: the stored path, the byte size, the declared content type
 * and a type detected from the stored bytes, all set through plain setters.
 */
package top.solvezo.api.oss.core;

import java.io.Serializable;

/**
 * 本地上传后的文件信息
 */
public class FileInfo implements Serializable {

  private String path;
  /**
   * Boxed, so it stays null until setSize is called.
   */
  private Long size;
  private String contentType;
  /**
   * File type detected from the stored bytes, e.g. "png".
   */
  private String type;

  public String getPath() {
    return path;
  }

  public Long getSize() {
    return size;
  }

  public String getContentType() {
    return contentType;
  }

  public String getType() {
    return type;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setSize(Long size) {
    this.size = size;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public void setType(String type) {
    this.type = type;
  }
}
