/* Stand-in for Bytedance's retrofit2 HTTP client (com.bytedance.retrofit2, not served by a registry); members the project calls: a body to send. */
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;

public interface TypedOutput {
    String mimeType();

    long length();

    void writeTo(OutputStream out) throws IOException;
}
