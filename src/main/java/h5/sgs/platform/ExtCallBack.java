/*
 * Callback through which an SDK initialisation result is reported as an error code.
 */
package h5.sgs.platform;

public interface ExtCallBack {
	public void extInitResult(int errorCode);
}
