/*
 * Stand-in for the maker's library, which cannot be had here: only the members this project calls.
 */
package top.solvezo.core.util;

import java.io.File;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;

public class RsFile {

    /** Renames file within its folder; isRetainExt keeps its extension, isOverride replaces a target. */
    public static File rename(File file, String newName, boolean isRetainExt, boolean isOverride) {
        return FileUtil.rename(file, newName, isRetainExt, isOverride);
    }

    public static File copy(File src, File dest, boolean isOverride) {
        return FileUtil.copy(src, dest, isOverride);
    }

    public static boolean del(File file) {
        return FileUtil.del(file);
    }

    /** Appends a dated entry to the day's log file, logPath/yyyy-MM-dd.log, creating the folder. */
    public static File logOut(String logPath, String title, String message) {
        String now = DateUtil.now();
        File log = new File(logPath, now.substring(0, 10) + ".log");
        return FileUtil.appendUtf8String("[" + now + "] " + title + "\n" + message + "\n\n", log);
    }
}
