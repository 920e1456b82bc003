package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * The back-end's voice stream, {@code ws://<server>/websocket/api-v1/ws/audio-stream} (AudioWsClient.streamUrl,
 * X3AudioStreamFgService). The JDK HttpServer behind {@link BackendStub} cannot hand a connection over to
 * WebSocket, so this port is the stand-in's address: a WebSocket upgrade to the stream path (with a token the
 * stand-in issued, sent as Sec-WebSocket-Protocol) is answered here (RFC 6455 handshake and frames); every
 * other connection is piped unchanged to the HttpServer.
 * On the socket, as the module's service speaks: binary frames of PCM while it records; text
 * {"type":"AUDIO_END","uploadId"} when it stops, answered with the same message (the screens then call
 * oss/audioFinishV2); HEARTBEAT while it waits; the stand-in sends {"type":"AUDIO_COMPLATE","uploadId"} once
 * the recording's answer is filed ({@link #complete}).
 */
final class VoiceSocket {
    private static final String PATH = "/websocket/api-v1/ws/audio-stream";

    private final Predicate<String> token;
    /** uploadId -> bytes streamed for it, once its AUDIO_END came. */
    private final Map<String, Long> streamed = new ConcurrentHashMap<>();
    /** uploadId -> its open socket, for AUDIO_COMPLATE. */
    private final Map<String, Conn> sockets = new ConcurrentHashMap<>();
    private ServerSocket front;
    private ExecutorService pool;
    private int backPort;
    /** False: the stream is refused (as a server without it), so the module records locally and uploads. */
    volatile boolean open = true;

    VoiceSocket(Predicate<String> token) {
        this.token = token;
    }

    void start(int backPort) throws IOException {
        this.backPort = backPort;
        front = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool = Executors.newCachedThreadPool();
        pool.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket s = front.accept();
                    pool.execute(() -> handle(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    int port() {
        return front.getLocalPort();
    }

    void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /** The bytes streamed for a recording that ended (AUDIO_END), or null if it was not streamed. */
    Long streamed(String uploadId) {
        return streamed.get(uploadId);
    }

    /** Tells the recording's socket, shortly after the answer at hand, that its analysis is done. */
    void complete(String uploadId) {
        Conn c = sockets.get(uploadId);
        if (c != null) {
            CompletableFuture.runAsync(() -> c.text(msg("AUDIO_COMPLATE", uploadId)),
                    CompletableFuture.delayedExecutor(300, TimeUnit.MILLISECONDS, pool));
        }
    }

    private static String msg(String type, String uploadId) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("uploadId", uploadId);
        return o.toString();
    }

    private void handle(Socket s) {
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c;
            int tail = 0;
            while (tail != 0x0d0a0d0a && (c = in.read()) >= 0) {
                head.write(c);
                tail = (tail << 8) | c;
            }
            if (head.size() == 0) {
                return;
            }
            String h = head.toString(StandardCharsets.ISO_8859_1);
            String key = header(h, "sec-websocket-key");
            if (open && h.startsWith("GET " + PATH + " ") && key != null) {
                stream(s, in, key, header(h, "sec-websocket-protocol"));
            } else {
                pipe(s, in, head.toByteArray());
            }
        } catch (Exception ignored) {
            // the peer went away
        } finally {
            close(s);
        }
    }

    private static String header(String head, String name) {
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().toLowerCase(Locale.ROOT).equals(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    /** Any other request: the connection goes to the HttpServer as it came. */
    private void pipe(Socket s, InputStream in, byte[] head) throws IOException {
        Socket back = new Socket(InetAddress.getLoopbackAddress(), backPort);
        back.getOutputStream().write(head);
        pool.execute(() -> {
            try {
                in.transferTo(back.getOutputStream());
            } catch (IOException ignored) {
            } finally {
                try {
                    back.shutdownOutput();
                } catch (IOException ignored) {
                }
            }
        });
        try {
            back.getInputStream().transferTo(s.getOutputStream());
        } catch (IOException ignored) {
        } finally {
            close(back);
            close(s);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    /** The voice stream itself: handshake, then the module's frames until it closes. */
    private void stream(Socket s, InputStream in, String key, String protocol) throws Exception {
        OutputStream out = s.getOutputStream();
        if (protocol == null || !token.test(protocol)) {
            out.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            return;
        }
        String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\nSec-WebSocket-Protocol: " + protocol + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        Conn conn = new Conn(out);
        long bytes = 0;
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        int messageOp = 0;
        while (true) {
            int b0 = readByte(in);
            int b1 = readByte(in);
            long len = b1 & 0x7f;
            if (len == 126) {
                len = (readByte(in) << 8) | readByte(in);
            } else if (len == 127) {
                len = 0;
                for (int i = 0; i < 8; i++) {
                    len = (len << 8) | readByte(in);
                }
            }
            byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : null;
            byte[] payload = in.readNBytes((int) len);
            if (payload.length < len) {
                return;
            }
            for (int i = 0; mask != null && i < payload.length; i++) {
                payload[i] ^= mask[i & 3];
            }
            int op = b0 & 0x0f;
            if (op == 8) { // close: answered with a close
                conn.frame(8, new byte[0]);
                return;
            } else if (op == 9) { // ping
                conn.frame(10, payload);
                continue;
            } else if (op == 10) {
                continue;
            }
            if (op != 0) {
                messageOp = op;
                message.reset();
            }
            message.write(payload);
            if ((b0 & 0x80) == 0) {
                continue;
            }
            if (messageOp == 2) {
                bytes += message.size(); // audio: PCM as the recorder read it
            } else if (messageOp == 1) {
                JsonObject m = JsonParser.parseString(message.toString(StandardCharsets.UTF_8)).getAsJsonObject();
                String uploadId = m.has("uploadId") && !m.get("uploadId").isJsonNull() ? m.get("uploadId").getAsString() : "";
                if (m.has("type") && "AUDIO_END".equals(m.get("type").getAsString())) {
                    streamed.put(uploadId, bytes);
                    sockets.put(uploadId, conn);
                    conn.text(msg("AUDIO_END", uploadId)); // received: the module asks for the answer (oss/audioFinishV2)
                }
            }
        }
    }

    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    /** One socket's sending side (server frames are not masked). */
    private static final class Conn {
        private final OutputStream out;

        Conn(OutputStream out) {
            this.out = out;
        }

        void text(String text) {
            try {
                frame(1, text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the module closed the socket
            }
        }

        synchronized void frame(int op, byte[] payload) throws IOException {
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            f.write(0x80 | op);
            if (payload.length < 126) {
                f.write(payload.length);
            } else {
                f.write(126);
                f.write(payload.length >> 8);
                f.write(payload.length);
            }
            f.write(payload);
            out.write(f.toByteArray());
            out.flush();
        }
    }
}
