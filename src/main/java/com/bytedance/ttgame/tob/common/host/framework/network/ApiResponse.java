/*
 * Turns the outcome of one HTTP call, either a thrown error or a completed SsResponse, into one
 * immutable value holding the status code, body, error text and the parsed Link header. Successful
 * responses keep their body and headers. Failed responses read the error body as UTF-8 text, fall
 * back to the HTTP reason phrase, and keep no headers. Link entries become a rel-to-URL map, which
 * getNextPage reads to extract the page parameter of the next link. getLogId scans the kept
 * headers for the server log id.
 */
package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.collection.ArrayMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Common class used by API responses.
 *
 * @param <T> the type of the response object
 */
public class ApiResponse<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Matches one Link entry: for <\/items?page=3>; rel="next" group 1 is /items?page=3 and group
     * 2 is next; a rel containing a hyphen or other non-alphanumeric character does not match.
     */
    private static final Pattern LINK_PATTERN = Pattern
            .compile("<([^>]*)>[\\s]*;[\\s]*rel=\"([a-zA-Z0-9]+)\"");
    /**
     * The word boundary lets ?page=3 and &page=3 match but not subpage=3, because b and p are both
     * word characters.
     */
    private static final Pattern PAGE_PATTERN = Pattern
            .compile("\\bpage=(\\d+)");
    private static final String NEXT_LINK = "next";

    public final int httpStatusCode;
    public final String errorMessage;
    public final Map<String, String> links;
    public final T body;

    /**
     * Null for failed responses and thrown errors, which makes getLogId return an empty string.
     */
    private final List<Header> headers;

    public ApiResponse(Throwable error) {
        // Only HttpResponseException carries a real status; any other throwable is reported as
        // 500, so isSuccessful is false.
        if (error instanceof HttpResponseException) {
            httpStatusCode = ((HttpResponseException) error).getStatusCode();
        } else {
            httpStatusCode = 500;
        }

        // The error must be non-null, since getMessage would throw otherwise; the message itself
        // may be null.
        errorMessage = error.getMessage();
        body = null;
        headers = null;
        links = Collections.emptyMap();
    }

    public ApiResponse(SsResponse<T> response) {
        httpStatusCode = response.code();
        if (response.isSuccessful()) {
            body = response.body();
            headers = response.headers();
            errorMessage = null;
        } else {
            String message = null;
            if (response.errorBody() != null) {
                try {
                    // read the error body content as text
                    InputStream in = response.errorBody().in();
                    // Copies the stream in 1 KB chunks until read returns -1.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    // Decoded as UTF-8 whatever content type the server sent.
                    message = out.toString("UTF-8");
                } catch (IOException ignored) {
                    ALogger.e("ApiResponse", "error while parsing response", ignored);
                    message = null;
                }
            }
            // An empty or whitespace-only error body is replaced by the HTTP reason phrase.
            if (message == null || message.trim().length() == 0) {
                message = response.raw().getReason();
            }
            errorMessage = message;
            body = null;
            headers = null;
        }
        // Headers are read from the response again here, so links are parsed for failed responses
        // too, even though the headers field is null then.
        List<Header> resHeaders = response.headers();
        String linkHeader = null;
        if (resHeaders != null && resHeaders.size() > 0) {
            for (Header header : resHeaders) {
                // Case-sensitive, so a header named Link is skipped; if several match, the last
                // value wins.
                if ("link".equals(header.getName())) {
                    linkHeader = header.getValue();
                }
            }
        }
        if (linkHeader == null) {
            links = Collections.emptyMap();
        } else {
            links = new ArrayMap<>();
            Matcher matcher = LINK_PATTERN.matcher(linkHeader);

            while (matcher.find()) {
                int count = matcher.groupCount();
                // groupCount reports how many groups the pattern has, which is always 2 for
                // LINK_PATTERN, so every match is stored; a repeated rel overwrites the earlier
                // one.
                if (count == 2) {
                    links.put(matcher.group(2), matcher.group(1));
                }
            }
        }
    }

    public String getLogId() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0584629717e0f7a2bed028029386b32e");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        // Failed and thrown responses have no headers.
        if (this.headers == null) {
            return "";
        }
        for (int i = 0; i < this.headers.size(); ++i) {
            // Checks two spellings and returns the first matching header's value.
            if (Objects.equals(this.headers.get(i).getName(), "X-Tt-Logid")
                    || Objects.equals(this.headers.get(i).getName(), "x-tt-logid")) {
                return this.headers.get(i).getValue();
            }
        }
        return "";
    }

    public boolean isSuccessful() {
        // Only 2xx codes count as success.
        return httpStatusCode >= 200 && httpStatusCode < 300;
    }

    public Integer getNextPage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5ec32f33a25387f485d3c16e2801ca72");
        if (proxyResult != null) {
            return (Integer) proxyResult.result;
        }
        // Returns null when there is no next link.
        String next = links.get(NEXT_LINK);
        if (next == null) {
            return null;
        }
        // Example: next = /items?page=3 gives group 1 = 3 and a result of 3; a next link without a
        // page parameter gives null.
        Matcher matcher = PAGE_PATTERN.matcher(next);
        if (!matcher.find() || matcher.groupCount() != 1) {
            return null;
        }
        try {
            // A digit run beyond int range throws NumberFormatException and yields null.
            return Integer.parseInt(matcher.group(1));
        } catch (NumberFormatException ex) {
            ALogger.w("ApiResponse", "cannot parse next page from " + next);
            return null;
        }
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "bf745a9df23d171bfb3920ef5332286c");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        // Headers are not included.
        return "ApiResponse{" +
                "httpStatusCode=" + httpStatusCode +
                ", body=" + body +
                ", errorMessage='" + errorMessage + '\'' +
                ", links=" + links +
                '}';
    }
}
