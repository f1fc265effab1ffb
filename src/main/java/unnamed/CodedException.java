/*
 * An exception that carries a caller-chosen integer code alongside its message and, optionally, a
 * cause.
 */
package unnamed;

public class CodedException extends BaseException {

    public final int code;

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public CodedException(int code, String message, Throwable t) {
        super(message, t);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
