/*
 * Stand-in for the maker's library, which cannot be had here: only the members this project calls.
 */
package top.solvezo.core.util;

import cn.hutool.core.io.FileTypeUtil;

public class RsFileType {

    /** The type read from the file's first bytes, or from its extension unless isExact. */
    public static String getTypeByPath(String path, boolean isExact) {
        return FileTypeUtil.getTypeByPath(path, isExact);
    }
}
