/*
 * Stand-in for the gym's server. The real server cannot be had, so this small program answers the
 * Android app in its place: POST /api/ with the form fields the app sends (api_key, action, ...),
 * JSON answers in the shapes the app's models parse, and GET for the gym's images and uploaded
 * files. All state lives in memory (see Store), seeded from stubs/server/data.json at start.
 *
 * Run: mvn -q -f stubs/server/pom.xml package
 *      java -jar stubs/server/target/gym-server.jar [port] [api_key]
 * Port defaults to 8080 (address 127.0.0.1); the accepted key defaults to "gym-standin-key"
 * (the app's Config.API_KEY) or the system property gym.apiKey. Other system properties:
 * gym.data (seed file), gym.uploads (folder for uploaded files; default a new temp folder).
 */
package gymserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class Main {

    static final String DEFAULT_API_KEY = "gym-standin-key";

    private final Store store;
    private final String apiKey;
    private final Map<String, Action> actions;
    private final Map<String, byte[]> images = new HashMap<>();

    Main(Store store, String apiKey) throws IOException {
        this.store = store;
        this.apiKey = apiKey;
        this.actions = Actions.build();
        // Plain placeholder images, one solid colour each so they can be told apart.
        images.put("/welcome.png", solidPng(480, 240, new Color(0x1E88E5)));
        images.put("/roundlogo.png", solidPng(200, 200, new Color(0x43A047)));
        images.put("/idcard.png", solidPng(400, 250, new Color(0xFB8C00)));
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String apiKey = args.length > 1 ? args[1] : System.getProperty("gym.apiKey", DEFAULT_API_KEY);

        // The JDK's server answers 400 to any request whose path starts with "//" before a handler
        // sees it, and the app sends such paths (gym url ending in "/" + "/welcome.png"). So it
        // listens on a free loopback port behind a small front on the public port that collapses
        // doubled slashes in each request line and relays the bytes both ways.
        ServerSocket front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress("127.0.0.1", port));

        Path uploads;
        if (System.getProperty("gym.uploads") != null) {
            uploads = Files.createDirectories(Paths.get(System.getProperty("gym.uploads")));
        } else {
            Path temp = Files.createTempDirectory("gym-server-uploads");
            Runtime.getRuntime().addShutdownHook(new Thread(() -> deleteTree(temp)));
            uploads = temp;
        }
        Store store = Store.load(findDataFile(), uploads, "http://127.0.0.1:" + port + "/");
        Main main = new Main(store, apiKey);

        ExecutorService pool = Executors.newCachedThreadPool();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", main::handle);
        server.setExecutor(pool);
        server.start();
        int backendPort = server.getAddress().getPort();
        pool.execute(() -> acceptLoop(front, backendPort, pool));
        System.out.println("Gym server stand-in listening on " + store.baseUrl()
                + " (uploads in " + uploads + ")");
    }

    private static void deleteTree(Path root) {
        try (java.util.stream.Stream<Path> paths = Files.walk(root)) {
            paths.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // best effort at exit
        }
    }

    private static void acceptLoop(ServerSocket front, int backendPort, ExecutorService pool) {
        while (true) {
            try {
                Socket client = front.accept();
                pool.execute(() -> relay(client, backendPort, pool));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Relays one connection to the JDK server, rewriting only its request line. Every answer
     * carries "Connection: close", so a connection holds one request and its first line is the
     * only one to rewrite.
     */
    private static void relay(Socket client, int backendPort, ExecutorService pool) {
        try (Socket c = client; Socket backend = new Socket("127.0.0.1", backendPort)) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1 && b != '\n') {
                line.write(b);
            }
            if (line.size() == 0 && b == -1) {
                return;
            }
            String requestLine = line.toString(StandardCharsets.ISO_8859_1).replaceAll("\r$", "");
            String[] parts = requestLine.split(" ", 3);
            if (parts.length == 3 && parts[1].startsWith("/")) {
                int query = parts[1].indexOf('?');
                String path = query < 0 ? parts[1] : parts[1].substring(0, query);
                parts[1] = path.replaceAll("/{2,}", "/") + (query < 0 ? "" : parts[1].substring(query));
                requestLine = String.join(" ", parts);
            }
            OutputStream toBackend = backend.getOutputStream();
            toBackend.write((requestLine + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            toBackend.flush();
            pool.execute(() -> {
                try {
                    in.transferTo(toBackend);
                    backend.shutdownOutput();
                } catch (IOException ignored) {
                    // the connection was closed after the answer
                }
            });
            backend.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
            // the client or the server side went away
        }
    }

    /** The seed file: -Dgym.data, else data.json beside the jar's target folder, else found from the cwd. */
    private static Path findDataFile() {
        if (System.getProperty("gym.data") != null) {
            return Paths.get(System.getProperty("gym.data"));
        }
        try {
            Path jar = Paths.get(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            Path beside = jar.getParent() == null ? null : jar.getParent().resolveSibling("data.json");
            if (beside != null && Files.isRegularFile(beside)) {
                return beside;
            }
        } catch (URISyntaxException | RuntimeException ignored) {
            // fall through to the working folder
        }
        Path fromRepo = Paths.get("stubs", "server", "data.json");
        return Files.isRegularFile(fromRepo) ? fromRepo : Paths.get("data.json");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            path = path == null || path.isEmpty() ? "/" : path.replaceAll("/{2,}", "/");
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);

            if (path.equals("/api") || path.equals("/api/")) {
                if (method.equals("POST")) {
                    handleApi(exchange);
                } else {
                    sendJson(exchange, 405, Json.error("Use POST"));
                }
            } else if (method.equals("GET") || method.equals("HEAD")) {
                handleGet(exchange, path, method.equals("HEAD"));
            } else {
                sendNotFound(exchange, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(exchange, 500, Json.error("Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        Request req = Request.parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        String action = req.get("action");
        System.out.println("POST /api/ action=" + action);

        if (!apiKey.equals(req.get("api_key"))) {
            sendJson(exchange, 200, Json.error("Invalid API key"));
            return;
        }
        Action handler = actions.get(action);
        if (handler == null) {
            sendJson(exchange, 200, Json.error("Unknown action: " + action));
            return;
        }
        String answer;
        // One action at a time sees and changes the state; the answer is written out under the
        // same lock so it cannot change while being serialised.
        synchronized (store) {
            JsonObject result = handler.handle(req, store);
            answer = Json.GSON.toJson(result);
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8),
                false);
    }

    private void handleGet(HttpExchange exchange, String path, boolean headOnly) throws IOException {
        byte[] image = images.get(path);
        if (image != null) {
            send(exchange, 200, "image/png", image, headOnly);
            return;
        }
        if (path.startsWith("/uploads/")) {
            String sub = URLDecoder.decode(path.substring("/uploads/".length()).replace("+", "%2B"),
                    StandardCharsets.UTF_8);
            Path root = store.uploadsDir().toAbsolutePath().normalize();
            Path file = root.resolve(sub).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                send(exchange, 200, contentType(file), Files.readAllBytes(file), headOnly);
                return;
            }
        }
        sendNotFound(exchange, headOnly);
    }

    private static void sendNotFound(HttpExchange exchange, boolean headOnly) throws IOException {
        send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8),
                headOnly);
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".webp")) return "image/webp";
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8",
                Json.GSON.toJson(json).getBytes(StandardCharsets.UTF_8), false);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes, boolean headOnly)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Connection", "close");
        if (headOnly) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] solidPng(int width, int height, Color color) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
