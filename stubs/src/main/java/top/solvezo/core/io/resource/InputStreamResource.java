/*
 * Stand-in for the maker's library, which cannot be had here: only the members this project calls.
 */
package top.solvezo.core.io.resource;

import java.io.IOException;
import java.io.InputStream;

import top.solvezo.core.exception.RsException;

public class InputStreamResource {

    private final InputStream in;

    public InputStreamResource(InputStream in) {
        this.in = in;
    }

    /**
     * The bytes left in the stream, which stays readable from where it was: a stream that supports
     * mark is counted and reset, any other answers available().
     */
    public long size() {
        try {
            if (!in.markSupported()) {
                return in.available();
            }
            in.mark(Integer.MAX_VALUE);
            long size = 0;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                size += n;
            }
            in.reset();
            return size;
        } catch (IOException e) {
            throw new RsException(e.getMessage());
        }
    }
}
