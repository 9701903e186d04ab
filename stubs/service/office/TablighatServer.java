/*
 * Stand-in for the office's web service (WebServiceMobile/Tablighat.asmx), which cannot be had
 * here. It answers the three SOAP 1.1 calls the app makes, CheckForTablighat, CheckForNewVersion
 * and GetNewVersion (the last two with their appid parameter), with the values it was started
 * with, over HTTP on this machine only. The app keeps its own addresses: point the JVM's
 * http.proxyHost and http.proxyPort at this server.
 *
 *   java stubs/service/office/TablighatServer.java PORT ADS VERSION LINK
 */
package office;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TablighatServer {
    private static final Pattern APPID = Pattern.compile("<appid[^>]*>([^<]*)</appid>");
    private final HttpServer server;
    private final String ads, version, link;

    public TablighatServer(int port, String ads, String version, String link) throws IOException {
        this.ads = ads;
        this.version = version;
        this.link = link;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/WebServiceMobile/Tablighat.asmx", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        String method = action.substring(action.lastIndexOf('/') + 1);
        Matcher appid = APPID.matcher(body);
        String value;
        int status = 200;
        if (method.equals("CheckForTablighat")) {
            value = ads;
        } else if (method.equals("CheckForNewVersion") || method.equals("GetNewVersion")) {
            // without its appid the service answers -10, a bad request
            value = !appid.find() ? "-10" : method.equals("GetNewVersion") ? link : version;
        } else {
            status = 500;
            value = null;
        }
        String inner = value == null
                ? "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>unknown action "
                        + escape(action) + "</faultstring></soap:Fault>"
                : "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
                        + escape(value) + "</" + method + "Result></" + method + "Response>";
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + inner
                + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws IOException {
        TablighatServer server = new TablighatServer(Integer.parseInt(args[0]), args[1], args[2], args[3]);
        System.out.println("Tablighat.asmx stand-in on 127.0.0.1:" + server.port()
                + " (ads " + args[1] + ", version " + args[2] + ", link " + args[3] + ")");
    }
}
