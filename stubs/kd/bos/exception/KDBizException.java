// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.bos.exception;

/**
 * A business error shown to the user.
 */
public class KDBizException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public KDBizException(String message) {
        super(message);
    }
}
