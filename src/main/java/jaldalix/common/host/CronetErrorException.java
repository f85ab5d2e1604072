/*
 * IOException subtype with the usual message and cause constructors; every instance also reports
 * one fixed Cronet internal error code.
 */
package jaldalix.common.host;

import java.io.IOException;

public class CronetErrorException extends IOException {

    private static final long serialVersionUID = -7281385706782665299L;
    private static final int CRONET_ERROR_CODE = -106;
    
    public CronetErrorException() {
        super();
    }

    public CronetErrorException(String s) {
        super(s);
    }

    /**
     * super() followed by initCause leaves the message null when only a cause is given.
     */
    public CronetErrorException(Throwable cause) {
        super();
        this.initCause(cause);
    }

    public CronetErrorException(String s, Throwable cause) {
        super(s);
        this.initCause(cause);
    }

    /**
     * Cronet internal error code reported for this exception.
     */
    public int getCronetInternalErrorCode() {
        // The constant -106 is returned for every instance, whatever message or cause was passed
        // in.
        return CRONET_ERROR_CODE;
    }
}
