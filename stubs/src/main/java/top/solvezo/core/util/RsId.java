/*
 * Stand-in for the maker's library, which cannot be had here: only the members this project calls.
 */
package top.solvezo.core.util;

import cn.hutool.core.util.IdUtil;

public class RsId {

    /** A random UUID of 32 hex digits, without dashes. */
    public static String uuid() {
        return IdUtil.fastSimpleUUID();
    }
}
