/*
 * Stand-in for the install tracker's collector (the server behind HttpUtils' ykinstall.tracker
 * setting): listens on 127.0.0.1, takes POST /api/v1/open, undoes the ProtoUtils framing (header
 * length from byte 2, the two swapped payload bytes from byte 1), parses the device.DeviceReq and
 * keeps it. Answers 200 {"code":0,"appId","deviceId","channel"} for a report with an app id and a
 * device id, 400 otherwise.
 */
package tracker;

import com.calnelor.ykinstall.utils.Device;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InstallCollector {
    public final List<Device.DeviceReq> reports = new ArrayList<>();
    private final HttpServer server;

    /** Starts on the port (0: any free one) and points the ykinstall.tracker setting here. */
    public InstallCollector(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/open", exchange -> {
            int status = 400;
            String answer = "{\"code\":1,\"msg\":\"bad report\"}";
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                Device.DeviceReq req = Device.DeviceReq.parseFrom(unframe(body.toByteArray()));
                if ("POST".equals(exchange.getRequestMethod()) && !req.getAppId().isEmpty()
                        && !req.getDeviceId().isEmpty()) {
                    synchronized (reports) {
                        reports.add(req);
                    }
                    status = 200;
                    answer = new JSONObject().put("code", 0).put("appId", req.getAppId())
                            .put("deviceId", req.getDeviceId()).put("channel", req.getChannelBlock()).toString();
                }
            } catch (Exception e) {
                // not a framed DeviceReq: 400
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("ykinstall.tracker", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** The payload as it was before ProtoUtils.makeStreamByte framed it. */
    public static byte[] unframe(byte[] frame) {
        int first = ((frame[1] & 0xFF) >> 4) + 7;
        int last = (frame[1] & 0x0F) + 7;
        int headLen = 7 + ((frame[2] & 0xFF) >> 2) * 2;
        byte[] payload = Arrays.copyOfRange(frame, headLen, frame.length);
        int end = payload.length - 1;
        payload[end] = frame[last];
        payload[0] = first == last ? frame[headLen + end] : frame[first];
        return payload;
    }

    public void stop() {
        server.stop(0);
    }
}
