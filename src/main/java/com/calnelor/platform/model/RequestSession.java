/*
 * Holds one session string in a single, process-wide instance. The instance is created when the
 * class loads, and the private constructor stops any other instance from being made.
 */
package com.calnelor.platform.model;

public class RequestSession {

    /**
     * This is null until setSession is first called.
     */
    private String mSession;

    private RequestSession() {
    }

    public void processSession(String[] params) {
    }

    public String getSession() {
        return mSession;
    }

    public void setSession(String session) {
        mSession = session;
    }

    private static final RequestSession ourInstance = new RequestSession();

    public static RequestSession getInstance() {
        return ourInstance;
    }
}
