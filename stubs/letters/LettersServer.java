// Replacement for the letters server that the app syncs from (the real one can't be had here).
// GET /instructions/<n> answers the letters of letters.json numbered above n, ascending, as a JSON
// array; GET /files/<name> serves a file of files/ (reading-corner images, letters). Both are read
// from the folder it is given on each request, so letters.json can be edited while it runs.
// Start: java -cp <classes and org.json> letters.LettersServer [port] [folder], on 127.0.0.1.
package letters;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LettersServer {
    public static final int PORT = 8765;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File folder = new File(args.length > 1 ? args[1] : "stubs/letters");
        start(port, folder);
        System.out.println("letters server on http://127.0.0.1:" + port + "/ from " + folder);
    }

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/instructions/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                try {
                    int above = Integer.parseInt(path.substring("/instructions/".length()));
                    byte[] data = Files.readAllBytes(new File(folder, "letters.json").toPath());
                    String body = lettersAbove(new JSONArray(new String(data, StandardCharsets.UTF_8)), above).toString();
                    send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
                } catch (NumberFormatException | JSONException e) {
                    send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only the last name of the path counts, so nothing outside files/ is served.
                File file = new File(new File(folder, "files"), new File(exchange.getRequestURI().getPath()).getName());
                if (file.isFile()) {
                    String type = Files.probeContentType(file.toPath());
                    send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
        return server;
    }

    static JSONArray lettersAbove(JSONArray letters, int above) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < letters.length(); i++) {
            if (letters.getJSONObject(i).getInt("notification") > above) {
                found.add(letters.getJSONObject(i));
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(a.optInt("notification"), b.optInt("notification"));
            }
        });
        return new JSONArray(found);
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
