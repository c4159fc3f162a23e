/* Stand-in for the ad server (bid and impression endpoints) on 127.0.0.1: it answers each bid
 * request from what it received, and checks and prints each impression report. */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServer {
    public final List<JSONObject> bidRequests = new CopyOnWriteArrayList<>();
    public final List<JSONObject> impressionReports = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Starts on the given port, or on a free one for 0. */
    public AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/bid", exchange -> answer(exchange, true));
        server.createContext("/impression", exchange -> answer(exchange, false));
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** One bid for imp[0], of its banner size, with an adm that shows the placement and size. */
    private String bid(JSONObject request) throws JSONException {
        JSONObject imp = request.getJSONArray("imp").getJSONObject(0);
        JSONObject format = imp.getJSONObject("banner").getJSONArray("format").getJSONObject(0);
        JSONObject id = imp.getJSONObject("ext").getJSONObject("r2b2OpenRTB");
        String adm = "<div>Banner " + id.getString("d") + "-" + id.getString("g") + "-" + id.getString("p") + "-"
                + id.getInt("m") + " " + format.getInt("w") + "x" + format.getInt("h") + "</div>";
        JSONObject bid = new JSONObject().put("impid", imp.getString("id")).put("price", 1.0).put("adm", adm)
                .put("w", format.getInt("w")).put("h", format.getInt("h"))
                .put("ext", new JSONObject().put("r2b2", new JSONObject().put("source", "ad-server-stand-in")));
        bidRequests.add(request);
        return new JSONObject().put("id", request.getString("id"))
                .put("seatbid", new JSONArray().put(new JSONObject().put("bid", new JSONArray().put(bid))))
                .toString();
    }

    private String impression(JSONObject report) throws JSONException {
        report.getString("d");
        report.getString("g");
        report.getString("p");
        report.getInt("m");
        report.getString("source");
        impressionReports.add(report);
        return "";
    }

    /** 200 with the endpoint's answer, or 400 for a body that it can't take. */
    private void answer(HttpExchange exchange, boolean isBid) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String response;
        try {
            JSONObject json = new JSONObject(body);
            response = isBid ? bid(json) : impression(json);
            System.out.println("ad server stand-in: " + (isBid ? "bid request " : "impression report ") + json);
        } catch (JSONException exception) {
            status = 400;
            response = exception.getMessage();
        }
        byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
