/*
 * Describes one stored file for callers: an id, the URL, the path, size, content type, and both
 * the given and the stored names. Each setter returns this, so a result can be built in one
 * chained expression, e.g. new OssFileInfo().setUrl(u).setSize(3L).
 */
package top.solvezo.api.oss.core;

import java.io.Serializable;

/**
 * 上传后的文件信息
 */
public class OssFileInfo implements Serializable {

  private String uniqueId;
  private String url;
  /**
   * Local path, or the same value as url for cloud storage.
   */
  private String path;
  /**
   * Boxed, so a caller that unboxes it with longValue() gets a NullPointerException when the size
   * was never set.
   */
  private Long size;
  private String contentType;
  /**
   * The name given by the caller or the uploaded file.
   */
  private String originalName;
  /**
   * The name the file is stored under.
   */
  private String storageName;

  public String getUniqueId() {
    return uniqueId;
  }

  public String getUrl() {
    return url;
  }

  public String getPath() {
    return path;
  }

  public Long getSize() {
    return size;
  }

  public String getContentType() {
    return contentType;
  }

  public String getOriginalName() {
    return originalName;
  }

  public String getStorageName() {
    return storageName;
  }

  /**
   * Returns this rather than void; that is what lets the setters chain.
   */
  public OssFileInfo setUniqueId(String uniqueId) {
    this.uniqueId = uniqueId;
    return this;
  }

  public OssFileInfo setUrl(String url) {
    this.url = url;
    return this;
  }

  public OssFileInfo setPath(String path) {
    this.path = path;
    return this;
  }

  public OssFileInfo setSize(Long size) {
    this.size = size;
    return this;
  }

  public OssFileInfo setContentType(String contentType) {
    this.contentType = contentType;
    return this;
  }

  public OssFileInfo setOriginalName(String originalName) {
    this.originalName = originalName;
    return this;
  }

  /**
   * Differs from originalName when the backend renames the file, e.g. to a random id plus the
   * original extension.
   */
  public OssFileInfo setStorageName(String storageName) {
    this.storageName = storageName;
    return this;
  }
}
