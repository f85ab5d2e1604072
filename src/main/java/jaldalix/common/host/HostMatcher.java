/*
 * Strategy that decides whether a cookie applies to a URI, with three shared instances: accept
 * everything, reject everything, or compare domains.
 */
package jaldalix.common.host;

import java.net.URI;

public interface HostMatcher {
    public static final HostMatcher allowAll = new HostMatcher() {
        @Override
        public boolean matches(URI uri, CookieEntry cookie) {
            return true;
        }
    };

    public static final HostMatcher denyAll = new HostMatcher() {
        @Override
        public boolean matches(URI uri, CookieEntry cookie) {
            return false;
        }
    };

    public static final HostMatcher matchDomain = new HostMatcher() {
        @Override
        public boolean matches(URI uri, CookieEntry cookie) {
            // Passes the cookie's domain and the URI's host to CookieEntry.domainMatches and
            // returns whatever that check gives.
            return CookieEntry.domainMatches(cookie.domain, uri.getHost());
        }
    };

    public boolean matches(URI uri, CookieEntry cookie);
}
