// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.exception;

/** A business error; its message is the error code's message. */
public class KDBizException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public KDBizException(ErrorCode errorCode) {
        super(errorCode.getMessage());
    }
}
