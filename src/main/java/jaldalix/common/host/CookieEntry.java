package jaldalix.common.host;

/** One stored cookie, as far as HostMatcher looks at it. */
public class CookieEntry {
    public String domain;

    /** RFC 6265 domain-match: the host is the domain, or ends with "." + domain (a leading dot ignored). */
    public static boolean domainMatches(String domain, String host) {
        if (domain == null || host == null) {
            return false;
        }
        String d = domain.startsWith(".") ? domain.substring(1) : domain;
        return host.equalsIgnoreCase(d) || host.toLowerCase().endsWith("." + d.toLowerCase());
    }
}
