/*
 * Stand-in for the push backend's device registry that BASEPushManager talks to. The content
 * server (ContentServer) mounts it at /rest/registry/device. Registrations are kept in memory:
 * POST /rest/registry/device with the device's JSON registers or updates it, and
 * DELETE /rest/registry/device/<deviceToken> removes it; both answer 204 (no body, which lets the
 * push library's single-connection HTTP client reuse its connection), a delete of an unknown token
 * 404. Calls without Basic credentials get 401.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushRegistry implements HttpHandler {

    public static final String PATH = "/rest/registry/device";

    private static final Pattern DEVICE_TOKEN = Pattern.compile("\"deviceToken\"\\s*:\\s*\"([^\"]+)\"");

    /**
     * Device token -> the JSON it was registered with.
     */
    private final Map<String, String> mDevices = new ConcurrentHashMap<>();

    public Map<String, String> getDevices() {
        return mDevices;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        int status;
        if (auth == null || !auth.startsWith("Basic ") || auth.length() == "Basic ".length()) {
            status = 401;
        } else if ("POST".equals(method) && path.equals(PATH)) {
            Matcher token = DEVICE_TOKEN.matcher(body);
            if (token.find()) {
                mDevices.put(token.group(1), body);
                status = 204;
            } else {
                status = 400;
            }
        } else if ("DELETE".equals(method) && path.startsWith(PATH + "/")) {
            status = mDevices.remove(path.substring(PATH.length() + 1)) != null ? 204 : 404;
        } else {
            status = 405;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
