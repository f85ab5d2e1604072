/*
 * Plain holder pairing a host with its address and a retry counter that starts at zero.
 */
package jaldalix.common.host;

public class HostEntry {
    public String host;
    public String address;
    public int retryCount;

    public HostEntry(String host, String address) {
        this.host = host;
        this.address = address;
        this.retryCount = 0;
    }
}
