/*
 * Stand-in for the maker's library, which cannot be had here: only the members this project calls.
 */
package top.solvezo.core.util;

import top.solvezo.core.vo.Result;

public class R {

    public static Result success() {
        return new Result(true, null);
    }

    public static Result error(String message) {
        return new Result(false, message);
    }
}
