/*
 * Holds a shared author constant in a class that cannot be instantiated.
 */
package top.solvezo.api;

/**
 * 工具总 API
 */
public class SolvezoApi {

  /**
   * 作者
   */
  public final static String AUTHOR = "example-author";

  private SolvezoApi() {
  }
}
