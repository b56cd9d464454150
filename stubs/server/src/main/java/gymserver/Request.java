/*
 * Part of the stand-in for the gym's server (see Main): the form fields and uploaded files of one
 * POST /api/ request, read from an application/x-www-form-urlencoded or multipart/form-data body.
 */
package gymserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class Request {

    /** One uploaded file: a multipart part that carries a filename. */
    public static final class FilePart {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        FilePart(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final Map<String, List<String>> fields = new LinkedHashMap<>();
    private final List<FilePart> files = new ArrayList<>();

    /** A request with these text fields and no files (handy for trying an action in code). */
    public static Request of(Map<String, String> values) {
        Request req = new Request();
        values.forEach(req::add);
        return req;
    }

    /** The first value of a text field, or "" when the field was not sent. */
    public String get(String name) {
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    /** The first value of a text field, or fallback when the field was not sent or is empty. */
    public String get(String name, String fallback) {
        String value = get(name);
        return value.isEmpty() ? fallback : value;
    }

    /** Whether a text field of this name was sent (even empty). */
    public boolean has(String name) {
        return fields.containsKey(name);
    }

    /** Every value sent under this name (fields like "ids[]" may repeat). */
    public List<String> all(String name) {
        List<String> values = fields.get(name);
        return values == null ? Collections.emptyList() : Collections.unmodifiableList(values);
    }

    /** Names of the text fields sent, in order. */
    public Set<String> names() {
        return Collections.unmodifiableSet(fields.keySet());
    }

    /** The first file part of this name, or null. */
    public FilePart file(String name) {
        for (FilePart part : files) {
            if (part.name.equals(name)) {
                return part;
            }
        }
        return null;
    }

    /** All file parts, in the order sent. */
    public List<FilePart> files() {
        return Collections.unmodifiableList(files);
    }

    private void add(String name, String value) {
        fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    static Request parse(String contentType, byte[] body) {
        Request req = new Request();
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            String boundary = parameter(contentType, "boundary");
            if (boundary != null) {
                req.parseMultipart(boundary, body);
            }
        } else {
            req.parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return req;
    }

    private void parseUrlEncoded(String text) {
        if (text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(String boundary, byte[] body) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int afterDelimiter = pos + delimiter.length;
            // "--" right after a delimiter closes the body.
            if (afterDelimiter + 1 < body.length && body[afterDelimiter] == '-'
                    && body[afterDelimiter + 1] == '-') {
                return;
            }
            int partStart = skipLineBreak(body, afterDelimiter);
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                return;
            }
            // The part's content ends before the line break that precedes the next delimiter.
            int partEnd = next;
            if (partEnd >= 2 && body[partEnd - 2] == '\r' && body[partEnd - 1] == '\n') {
                partEnd -= 2;
            } else if (partEnd >= 1 && body[partEnd - 1] == '\n') {
                partEnd -= 1;
            }
            readPart(body, partStart, Math.max(partStart, partEnd));
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int contentStart;
        if (headersEnd >= 0 && headersEnd <= end) {
            contentStart = headersEnd + 4;
        } else {
            headersEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > end) {
                return;
            }
            contentStart = headersEnd + 2;
        }
        String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
        String disposition = null;
        String partType = null;
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String header = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (header.equals("content-disposition")) {
                disposition = value;
            } else if (header.equals("content-type")) {
                partType = value;
            }
        }
        if (disposition == null) {
            return;
        }
        String name = parameter(disposition, "name");
        String filename = parameter(disposition, "filename");
        if (name == null) {
            return;
        }
        byte[] content = new byte[Math.max(0, end - contentStart)];
        System.arraycopy(body, contentStart, content, 0, content.length);
        if (filename != null) {
            String type = partType == null ? "application/octet-stream" : partType;
            files.add(new FilePart(name, filename, type, content));
        } else {
            add(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    /** A parameter such as boundary=... or name="..." from a header value; null when absent. */
    private static String parameter(String headerValue, String key) {
        for (String piece : headerValue.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq < 0 || !p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                continue;
            }
            String value = p.substring(eq + 1).trim();
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            return value;
        }
        return null;
    }

    private static int skipLineBreak(byte[] body, int pos) {
        if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') {
            return pos + 2;
        }
        if (pos < body.length && body[pos] == '\n') {
            return pos + 1;
        }
        return pos;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
