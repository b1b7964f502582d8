/*
 * Stand-in for the maker's library, which cannot be had here: only the members this project calls.
 */
package top.solvezo.json;

import com.google.gson.FormattingStyle;
import com.google.gson.GsonBuilder;

public class RsJson {

    /** The object's fields as JSON, indented by indent spaces. */
    public static String toJsonString(Object obj, int indent) {
        FormattingStyle style = FormattingStyle.PRETTY.withIndent(new String(new char[indent]).replace('\0', ' '));
        return new GsonBuilder().setFormattingStyle(style).create().toJson(obj);
    }
}
