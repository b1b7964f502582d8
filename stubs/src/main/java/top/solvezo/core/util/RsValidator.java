/*
 * Stand-in for the maker's library, which cannot be had here: only the members this project calls.
 */
package top.solvezo.core.util;

import cn.hutool.core.lang.Validator;

public class RsValidator {

    /** True for a mainland China mobile number. */
    public static boolean isMobile(CharSequence value) {
        return Validator.isMobile(value);
    }
}
