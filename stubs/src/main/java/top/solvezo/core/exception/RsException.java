/*
 * Stand-in for the maker's library, which cannot be had here: only the members this project calls.
 */
package top.solvezo.core.exception;

public class RsException extends RuntimeException {

    public RsException(String message) {
        super(message);
    }
}
