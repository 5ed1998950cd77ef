// Stand-in for the app's servers (ads control, top apps, template catalogue, stickers, IP
// country): serves and stores JSON and files on 127.0.0.1. Files come from a working copy of
// stubs/server-data (system property standin.data) made in target/standin-data at start. A path
// ending in .json is read and written in the Realtime Database REST form: /a/b/c.json is the
// value at a -> b -> c of the first JSON file on that path (a.json, a/b.json or a/b/c.json).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

public class StandInServer {
    public static final int PORT = Integer.getInteger("standin.port", 8765);
    private static HttpServer server;
    private static Path root;

    /** Starts once per process; a server already bound to the port (another class loader) is kept. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        Path source = Paths.get(System.getProperty("standin.data", "stubs/server-data"));
        root = Paths.get(System.getProperty("standin.work", "target/standin-data"));
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = root.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(target);
                else Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext("/", StandInServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        // Only the path is used, so query parameters such as auth, print or orderBy are ignored,
        // whereas the Realtime Database REST API applies them.
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        byte[] body;
        int status = 200;
        synchronized (StandInServer.class) {
            if (path.endsWith(".json")) {
                String[] keys = path.substring(0, path.length() - 5).split("/");
                // Only PUT writes here; POST, PATCH and DELETE fall through to the read branch and
                // return the current value, whereas the Realtime Database would push a new child,
                // merge the given keys or remove the value.
                if (exchange.getRequestMethod().equals("PUT")) {
                    String text = new String(readAll(exchange), StandardCharsets.UTF_8);
                    put(keys, JsonParser.parseString(text));
                    body = text.getBytes(StandardCharsets.UTF_8);
                } else {
                    body = new Gson().toJson(get(keys)).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                File file = root.resolve(path).toFile();
                if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                } else {
                    status = 404;
                    body = new byte[0];
                }
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    /** The number of leading keys that name the JSON file, or -1 when none exists. */
    private static int fileDepth(String[] keys) {
        for (int depth = 1; depth <= keys.length; depth++) {
            if (fileOf(keys, depth).isFile()) return depth;
        }
        return -1;
    }

    private static File fileOf(String[] keys, int depth) {
        return root.resolve(String.join("/", java.util.Arrays.copyOf(keys, depth)) + ".json").toFile();
    }

    private static JsonElement get(String[] keys) throws IOException {
        int depth = fileDepth(keys);
        if (depth < 0) return JsonNull.INSTANCE;
        JsonElement value = read(fileOf(keys, depth));
        for (int i = depth; i < keys.length && value != null; i++) {
            value = value.isJsonObject() ? value.getAsJsonObject().get(keys[i])
                    : value.isJsonArray() && keys[i].matches("\\d+") && Integer.parseInt(keys[i]) < value.getAsJsonArray().size()
                    ? value.getAsJsonArray().get(Integer.parseInt(keys[i])) : null;
        }
        return value == null ? JsonNull.INSTANCE : value;
    }

    private static void put(String[] keys, JsonElement value) throws IOException {
        int depth = fileDepth(keys);
        if (depth < 0 || depth == keys.length) {
            File file = fileOf(keys, keys.length);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new Gson().toJson(value).getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = fileOf(keys, depth);
        JsonElement document = read(file);
        JsonElement parent = document;
        for (int i = depth; i < keys.length - 1; i++) {
            JsonElement child = parent.isJsonArray() ? parent.getAsJsonArray().get(Integer.parseInt(keys[i]))
                    : parent.getAsJsonObject().get(keys[i]);
            if (child == null) {
                child = new JsonObject();
                parent.getAsJsonObject().add(keys[i], child);
            }
            parent = child;
        }
        String last = keys[keys.length - 1];
        if (parent.isJsonArray()) parent.getAsJsonArray().set(Integer.parseInt(last), value);
        else parent.getAsJsonObject().add(last, value);
        Files.write(file.toPath(), new Gson().toJson(document).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonElement read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
