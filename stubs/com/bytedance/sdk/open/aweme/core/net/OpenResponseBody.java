/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): an answer's body, read whole. */
package com.bytedance.sdk.open.aweme.core.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class OpenResponseBody {
    private final String mimeType;
    private final byte[] bytes;

    public OpenResponseBody(String mimeType, long length, InputStream in) throws IOException {
        this.mimeType = mimeType;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        bytes = out.toByteArray();
    }

    public String string() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The body as JSON; an empty object when it is none. */
    public JSONObject jsonBody() {
        try {
            return new JSONObject(string());
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
