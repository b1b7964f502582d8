/*
 * Stand-in for the maker's library, which cannot be had here: only the members this project calls.
 */
package top.solvezo.core.vo;

public class Result {

    private Boolean success;
    private String message;

    public Result(Boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
