/*
 * IOException subtype for response-side failures, with optional message and cause constructors.
 */
package jaldalix.common.host;

import java.io.IOException;

public class ResponseIOException extends IOException {

    public ResponseIOException() {
        super();
    }

    public ResponseIOException(String s) {
        super(s);
    }

    /**
     * Calls super() before initCause, so the message stays null.
     */
    public ResponseIOException(Throwable cause) {
        super();
        this.initCause(cause);
    }

    public ResponseIOException(String s, Throwable cause) {
        super(s);
        this.initCause(cause);
    }

}
