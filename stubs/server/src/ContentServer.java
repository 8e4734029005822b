/*
 * Stand-in for the app's content server (R.string.base_url, http://127.0.0.1:8765/api): serves the
 * files of stubs/server/api/, else those of src/main/assets/api/ (the app's bundled copy), at
 * /api/<path>; answers If-Modified-Since with 304; builds a guide's guide.zip from its folder when
 * it is asked for; and mounts the push registry stand-in (PushRegistry) at /rest/registry/device.
 * Run from the project directory: javac -d target/server stubs/server/src/*.java && java -cp target/server ContentServer [port]
 * Tests start it in-process with ContentServer.start(port) and stop it with ContentServer.stop().
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {
    /** The port of R.string.base_url. */
    public static final int DEFAULT_PORT = 8765;
    private static final Path[] ROOTS = {Paths.get("stubs/server/api"), Paths.get("src/main/assets/api")};
    private static final String GUIDE_ZIP = "guide.zip";

    private static HttpServer sServer;
    private static HttpHandler sPushRegistry;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Content server at http://127.0.0.1:" + port + "/api, push registry at " + PushRegistry.PATH);
    }

    public static synchronized void start(int port) throws IOException {
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        sServer.createContext("/api/", ContentServer::serve);
        sPushRegistry = new PushRegistry();
        sServer.createContext(PushRegistry.PATH, sPushRegistry);
        sServer.setExecutor(Executors.newCachedThreadPool());
        sServer.start();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    /** The mounted PushRegistry. */
    public static HttpHandler getPushRegistry() {
        return sPushRegistry;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            Path file = find(path);
            byte[] body;
            long modified;
            if (file != null && Files.isRegularFile(file)) {
                modified = Files.getLastModifiedTime(file).toMillis();
                body = Files.readAllBytes(file);
            } else if (path.endsWith("/" + GUIDE_ZIP) && (file = find(path.substring(0, path.length() - GUIDE_ZIP.length()))) != null
                    && Files.isDirectory(file)) {
                List<Path> files = listFiles(file);
                modified = 0;
                for (Path entry : files) {
                    modified = Math.max(modified, Files.getLastModifiedTime(entry).toMillis());
                }
                body = zip(file, files);
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            modified = modified / 1000 * 1000; // HTTP dates have whole seconds
            String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
            if (since != null && ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli() >= modified) {
                exchange.sendResponseHeaders(304, -1);
                return;
            }
            exchange.getResponseHeaders().set("Last-Modified",
                    DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(modified).atZone(ZoneOffset.UTC)));
            exchange.getResponseHeaders().set("Content-Type", contentType(path));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** The path in the first root that has it, or null; never outside a root. */
    private static Path find(String path) {
        for (Path root : ROOTS) {
            Path file = root.resolve(path).normalize();
            if (file.startsWith(root) && Files.exists(file)) {
                return file;
            }
        }
        return null;
    }

    private static List<Path> listFiles(Path directory) throws IOException {
        try (Stream<Path> walk = Files.walk(directory)) {
            return walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    /** The files as a zip, named relative to the directory. */
    private static byte[] zip(Path directory, List<Path> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(directory.relativize(file).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String contentType(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1);
        switch (extension) {
            case "json": return "application/json; charset=utf-8";
            case "png": return "image/png";
            case "jpg": return "image/jpeg";
            case "pdf": return "application/pdf";
            case "zip": return "application/zip";
            default: return "application/octet-stream";
        }
    }
}
