/*
 * Stand-in for the maker's library, which cannot be had here: only the members this project calls.
 */
package top.solvezo.core.util;

import cn.hutool.core.util.StrUtil;

public class RsString {

    public static boolean isBlank(CharSequence s) {
        return StrUtil.isBlank(s);
    }

    public static boolean isNotBlank(CharSequence s) {
        return StrUtil.isNotBlank(s);
    }
}
