package jaldalix.common.host;

/** Who is waiting on a HostTask's host lookup. */
public interface HostListener {
}
