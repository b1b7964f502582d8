/*
 * Stand-in for the maker's library, which cannot be had here: only the members this project calls.
 */
package top.solvezo.core.util;

import cn.hutool.core.io.file.FileNameUtil;

public class RsFileName {

    /** The extension without the dot, "" when there is none. */
    public static String extName(String fileName) {
        return FileNameUtil.extName(fileName);
    }
}
