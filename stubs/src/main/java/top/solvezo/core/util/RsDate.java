/*
 * Stand-in for the maker's library, which cannot be had here: only the members this project calls.
 */
package top.solvezo.core.util;

import top.solvezo.core.date.DateTime;

public class RsDate {

    public static DateTime date() {
        return new DateTime();
    }
}
