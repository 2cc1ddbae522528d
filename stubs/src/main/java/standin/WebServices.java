// Stand-in for the IP-location and weather web services (see README): answers their two requests
// from a data file, for plug-in requests that reach it through the JVM's HTTP proxy settings.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;

public class WebServices {

    /** java -cp this.jar standin.WebServices PORT DATA-FILE */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
    }

    /**
     * Serves on 127.0.0.1 at port (0 for a free one) the records of the data file, one a line:
     * "ip ADDRESS LAT LON" and "weather LAT LON MAIN TEMP PRESSURE HUMIDITY WIND".
     */
    public static HttpServer start(int port, Path data) throws IOException {
        List<String[]> records = new ArrayList<>();
        for (String line : Files.readAllLines(data))
            if (!line.isBlank() && !line.trim().startsWith("#"))
                records.add(line.trim().split("\\s+"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Matcher query = Pattern.compile("lat=([^&]*)&lon=([^&]*)&appid=([^&]+)").matcher(path + "?" + exchange.getRequestURI().getQuery());
            int status = 200;
            String body = null;
            if (path.startsWith("/json/")) {
                body = "{\"status\":\"fail\",\"message\":\"invalid query\"}";
                for (String[] r : records)
                    if (r[0].equals("ip") && r[1].equals(path.substring(6)))
                        body = "{\"status\":\"success\",\"lat\":" + r[2] + ",\"lon\":" + r[3] + "}";
            } else if (path.equals("/data/2.5/weather") && !query.find()) {
                status = 401;
                body = "{\"cod\":401,\"message\":\"Invalid API key\"}";
            } else if (path.equals("/data/2.5/weather")) {
                double lat = Double.parseDouble(query.group(1));
                double lon = Double.parseDouble(query.group(2));
                double best = Double.MAX_VALUE;
                for (String[] r : records) {
                    double distance = r[0].equals("weather")
                            ? Math.hypot(lat - Double.parseDouble(r[1]), lon - Double.parseDouble(r[2])) : best;
                    if (distance < best) {
                        best = distance;
                        body = "{\"weather\":[{\"main\":\"" + r[3] + "\"}],\"main\":{\"temp\":" + r[4] + ",\"pressure\":" + r[5]
                                + ",\"humidity\":" + r[6] + "},\"wind\":{\"speed\":" + r[7] + "}}";
                    }
                }
            }
            if (body == null) {
                status = 404;
                body = "{\"cod\":404,\"message\":\"Not found\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }
}
