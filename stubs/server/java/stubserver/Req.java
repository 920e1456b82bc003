/*
 * Parses one HttpExchange eagerly in the constructor: the whole body is read into memory, the raw
 * query is decoded into query, and the Content-Type prefix decides whether the body also fills
 * form (urlencoded) or parts (multipart); any other body stays as bytes for json(). q() prefers a
 * query value over a form value of the same name, and qLong/qInt return the default for an absent,
 * empty or "null" value.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as the handlers read it: the query (Retrofit @Query/@QueryMap), the body as JSON
 * (@Body), form fields (@Field) and multipart parts (@Part/@PartMap).
 */
final class Req {

    /** One multipart part: its form name, file name (null for a plain field), type and bytes. */
    record Part(String name, String fileName, String contentType, byte[] bytes) {
        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> form = new LinkedHashMap<>();
    final List<Part> parts = new ArrayList<>();
    final byte[] body;
    /** The request's path (decoded); handlers registered with a trailing "/*" read their path values from it. */
    final String path;
    private final String contentType;

    Req(HttpExchange ex) throws IOException {
        this.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        this.path = ex.getRequestURI().getPath();
        parsePairs(ex.getRequestURI().getRawQuery(), query);
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (contentType.startsWith("multipart/")) {
            parseMultipart();
        } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(new String(body, StandardCharsets.UTF_8), form);
        }
    }

    /** A query or form value; null when absent. */
    String q(String name) {
        String v = query.get(name);
        return v != null ? v : form.get(name);
    }

    long qLong(String name, long def) {
        String v = q(name);
        if (v == null || v.isEmpty() || "null".equals(v)) {
            return def;
        }
        return Long.parseLong(v);
    }

    int qInt(String name, int def) {
        return (int) qLong(name, def);
    }

    JsonElement json() {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s);
    }

    JsonObject jsonObject() {
        JsonElement e = json();
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    JsonArray jsonArray() {
        JsonElement e = json();
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The first part that carries a file, or null. */
    Part file() {
        for (Part p : parts) {
            if (p.fileName() != null) {
                return p;
            }
        }
        return null;
    }

    /** A plain (non-file) multipart field as text, or null. */
    String field(String name) {
        for (Part p : parts) {
            if (p.fileName() == null && name.equals(p.name())) {
                return p.text();
            }
        }
        return null;
    }

    private static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart() {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = null;
            String fileName = null;
            String type = "application/octet-stream";
            for (String h : headers.split("\r\n")) {
                String lower = h.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attr(h, "name");
                    fileName = attr(h, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = h.substring(h.indexOf(':') + 1).trim();
                }
            }
            parts.add(new Part(name, fileName == null ? null : URLDecoder.decode(fileName, StandardCharsets.UTF_8), type, data));
            pos = next;
        }
    }

    private static String attr(String header, String key) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) {
                return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
