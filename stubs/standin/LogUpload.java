/*
 * Stand-in for the log upload server (part of standin.StandInServer, not of the app): POST /upload takes the
 * multipart form tzUtils.postLogFile sends (fields "name" and "path", the file part "file"), keeps the upload, writes
 * the file to <tmp>/standin-uploads/<path>/<file name>, and answers "ok" (400 when the form lacks the file).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LogUpload {

    public static final String PATH = "/upload";

    /** One received upload: the form's fields and the file's name and bytes. */
    public static final class Upload {
        public final Map<String, String> fields;
        public final String fileName;
        public final byte[] content;

        Upload(Map<String, String> fields, String fileName, byte[] content) {
            this.fields = fields;
            this.fileName = fileName;
            this.content = content;
        }
    }

    private static final List<Upload> UPLOADS = new ArrayList<>();
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private LogUpload() {}

    static void register(HttpServer server) {
        server.createContext(PATH, LogUpload::serve);
    }

    /** The uploads received so far, oldest first. */
    public static synchronized List<Upload> uploads() {
        return new ArrayList<>(UPLOADS);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Upload upload = null;
        if ("POST".equals(exchange.getRequestMethod()) && type != null && type.contains("boundary=")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            upload = parse(exchange.getRequestBody().readAllBytes(), boundary);
        }
        int status = 400;
        if (upload != null) {
            String folder = upload.fields.getOrDefault("path", "").replace("..", "_");
            File dir = new File(new File(System.getProperty("java.io.tmpdir"), "standin-uploads"), folder);
            dir.mkdirs();
            Files.write(new File(dir, new File(upload.fileName).getName()).toPath(), upload.content);
            synchronized (LogUpload.class) {
                UPLOADS.add(upload);
            }
            status = 200;
        }
        byte[] out = (status == 200 ? "ok" : "no file").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Splits a multipart/form-data body into its fields and its file part; null without a file part. */
    static Upload parse(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        String fileName = null;
        byte[] content = null;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2; // past the delimiter's CRLF
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) break;
            String part = new String(body, partStart, next - partStart, StandardCharsets.ISO_8859_1);
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0) {
                String headers = part.substring(0, headersEnd);
                byte[] value = Arrays.copyOfRange(body, partStart + headersEnd + 4, next - 2); // less the CRLF
                Matcher name = NAME.matcher(headers);
                Matcher file = FILENAME.matcher(headers);
                if (file.find()) {
                    fileName = file.group(1);
                    content = value;
                } else if (name.find()) {
                    fields.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
        return content == null ? null : new Upload(fields, fileName, content);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
