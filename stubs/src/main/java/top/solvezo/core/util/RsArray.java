/*
 * Stand-in for the maker's library, which cannot be had here: only the members this project calls.
 */
package top.solvezo.core.util;

import cn.hutool.core.util.ArrayUtil;

public class RsArray {

    public static boolean containsIgnoreCase(CharSequence[] array, CharSequence value) {
        return ArrayUtil.containsIgnoreCase(array, value);
    }

    public static <T> String join(T[] array, CharSequence conjunction) {
        return ArrayUtil.join(array, conjunction);
    }
}
