/*
 * IOException subtype for request-side failures, with optional message and cause constructors.
 */
package jaldalix.common.host;

import java.io.IOException;

public class RequestIOException extends IOException {

    private static final long serialVersionUID = -210264743726619965L;

    public RequestIOException() {
        super();
    }

    public RequestIOException(String s) {
        super(s);
    }

    /**
     * Cause-only construction keeps a null message, because super() runs before initCause.
     */
    public RequestIOException(Throwable cause) {
        super();
        this.initCause(cause);
    }

    public RequestIOException(String s, Throwable cause) {
        super(s);
        this.initCause(cause);
    }

}
