/*
 * Callback that receives the request method, a result code and the raw response text.
 */
package com.mirivan.gamesdk.api.http;

public interface OnRequestResult {

    public void onRequest(String type,int code,String message);

}
