/*
 * Stand-in for the shop's API (api.php), which can't be had here: a small working replacement on
 * the JDK's HTTP server, written from the app's callers. getProducts answers the products of
 * productos.json beside it; createOrder stores the order that was posted, and getOrderById gives
 * it back. It runs with the tests and the start command, never inside the app.
 */
package com.garnevex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopApiStub {
    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static ShopApiStub compartido;

    private final JSONArray productos;
    private final Map<Integer, JSONObject> pedidos = new ConcurrentHashMap<>();
    private final AtomicInteger siguienteId = new AtomicInteger(1);
    private HttpServer server;
    private int port;

    private ShopApiStub() throws IOException, JSONException {
        try (InputStream in = ShopApiStub.class.getResourceAsStream("productos.json")) {
            productos = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * The one stub of this class loader: started on a free port of 127.0.0.1, with the system
     * property base_url pointing the app at it.
     */
    public static synchronized ShopApiStub compartido() throws IOException, JSONException {
        if (compartido == null) {
            compartido = new ShopApiStub();
            System.setProperty("base_url", compartido.start());
        }
        return compartido;
    }

    /** Listens on 127.0.0.1, on a free port the first time and on the same one after a stop. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api.php", this::handle);
        server.start();
        port = server.getAddress().getPort();
        return "http://127.0.0.1:" + port + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored order, as getOrderById answers it; null for an id never created. */
    public JSONObject pedido(int id) {
        return pedidos.get(id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = 200;
        Object respuesta;
        try {
            switch (query.getOrDefault("action", "")) {
                case "getProducts":
                    respuesta = productos;
                    break;
                case "createOrder":
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    respuesta = crearPedido(new JSONObject(body));
                    break;
                case "getOrderById":
                    respuesta = buscarPedido(Integer.parseInt(query.get("id")));
                    break;
                default:
                    status = 400;
                    respuesta = fallo("Acción desconocida");
            }
        } catch (JSONException | NumberFormatException e) {
            status = 400;
            respuesta = fallo("Solicitud inválida");
        }
        byte[] bytes = respuesta.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private JSONObject crearPedido(JSONObject pedido) throws JSONException {
        if (!pedido.has("nombre") || !pedido.has("productos")) {
            return fallo("Faltan el nombre o los productos");
        }
        JSONArray lineas = new JSONArray();
        JSONArray enviados = pedido.getJSONArray("productos");
        for (int i = 0; i < enviados.length(); i++) {
            JSONObject p = enviados.getJSONObject(i);
            lineas.put(new JSONObject()
                    .put("nombre", p.getString("nombre"))
                    .put("quantity", p.getInt("quantity"))
                    .put("precio", p.getDouble("precio")));
        }
        int id = siguienteId.getAndIncrement();
        pedidos.put(id, new JSONObject()
                .put("id", id)
                .put("created_at", LocalDateTime.now().format(FECHA))
                .put("cliente_nombre", pedido.getString("nombre"))
                .put("cliente_telefono", pedido.optString("telefono"))
                .put("total", pedido.optDouble("total", 0))
                .put("estado", "pendiente")
                .putOpt("notas", pedido.opt("notas"))
                .put("productos", lineas));
        return new JSONObject().put("success", true).put("order_id", id);
    }

    private JSONObject buscarPedido(int id) throws JSONException {
        JSONObject pedido = pedidos.get(id);
        if (pedido == null) {
            return fallo("Pedido no encontrado");
        }
        return new JSONObject().put("success", true).put("order", pedido);
    }

    private static JSONObject fallo(String mensaje) {
        return new JSONObject(Map.of("success", false, "message", mensaje));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String par : rawQuery.split("&")) {
                String[] kv = par.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
