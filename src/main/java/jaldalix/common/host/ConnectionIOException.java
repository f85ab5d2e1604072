/*
 * IOException subtype that callers can catch apart from other I/O failures; it carries an optional
 * message and cause.
 */
package jaldalix.common.host;

import java.io.IOException;

public class ConnectionIOException extends IOException {

    private static final long serialVersionUID = -5588326043064908201L;

    public ConnectionIOException() {
        super();
    }

    public ConnectionIOException(String s) {
        super(s);
    }

    /**
     * Calls super() and then initCause, so getMessage stays null, whereas IOException(Throwable)
     * would copy the cause's toString into the message.
     */
    public ConnectionIOException(Throwable cause) {
        super();
        this.initCause(cause);
    }

    public ConnectionIOException(String s, Throwable cause) {
        super(s);
        this.initCause(cause);
    }

}
