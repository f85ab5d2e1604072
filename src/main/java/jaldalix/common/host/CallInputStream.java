/*
 * Wraps an InputStream that belongs to an SsCall and passes each read, skip, mark and availability
 * call on to that stream. When no stream is given, it falls back to InputStream's base behaviour
 * and acts as an empty stream. Closing closes the stream and then cancels the call, so releasing
 * the body also stops the request.
 */
package jaldalix.common.host;

import com.bytedance.retrofit2.client.SsCall;

import java.io.IOException;
import java.io.InputStream;

public class CallInputStream extends InputStream {

    private InputStream stream;
    private SsCall call;
    public CallInputStream(InputStream stream,SsCall ssCall) {
        this.stream = stream;
        this.call = ssCall;
    }

    /**
     * Leaves stream and call null, so read() returns -1 and the base-class bulk reads built on it
     * report end of stream, skip returns 0, available returns 0, and reset throws.
     */
    public CallInputStream() {

    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return stream == null ? super.read(buffer):stream.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int offset, int length)
            throws IOException {
        return stream == null ? super.read(buffer, offset, length):stream.read(buffer, offset, length);
    }


    @Override
    public long skip(long byteCount) throws IOException {
        return stream == null ? super.skip(byteCount):stream.skip(byteCount);
    }


    @Override
    public int available() throws IOException {
        return stream == null ? super.available():stream.available();
    }


    @Override
    public synchronized void mark(int readlimit) {
        if(stream == null){
            super.mark(readlimit);
        }else{
            stream.mark(readlimit);
        }
    }


    @Override
    public synchronized void reset() throws IOException {
        if(stream == null){
            super.reset();
        }else{
            stream.reset();
        }
    }


    @Override
    public boolean markSupported() {
        return stream == null ? super.markSupported():stream.markSupported();
    }


    @Override
    public int read() throws IOException {
        // Returns -1 directly because InputStream.read() is abstract, and the base bulk read and
        // skip methods used when stream is null depend on this end-of-stream value.
        return stream == null ? -1:stream.read();
    }

    @Override
    public void close() throws IOException {
        // Anything thrown by closing or cancelling is printed and swallowed, so the call is still
        // cancelled even if the stream fails to close.
        try {
            if(stream != null){
                stream.close();
            }
            if(call != null){
                call.cancel();
            }
        }catch (Throwable t){
            t.printStackTrace();
        }

        super.close();
    }

}
