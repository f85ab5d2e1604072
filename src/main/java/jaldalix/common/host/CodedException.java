package jaldalix.common.host;

/** A failure with the status code ApkChannelUtils reports for it. */
public class CodedException extends Exception {
    public final int code;

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }
}
