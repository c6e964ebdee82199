/*
 * Stand-in for the collection server of the behavioural SDK (com.meltatec): an in-process HTTP
 * server on 127.0.0.1. It undoes BackendService's packing (Base64 through the SDK's wrapper,
 * inflate, MessagePack), keeps every decoded request, and answers as the SDK expects: a new session
 * id with its configuration when a request carries none, and advancing sts/std values.
 */
package stub.meltatec;

import com.meltatec.client.android.sdk.backend.BackendService;
import com.meltatec.client.android.sdk.collection.ConfigKeys;
import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository;
import com.meltatec.client.android.sdk.wrappers.Base64;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterInputStream;
import java.util.zip.Inflater;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public final class CollectionServer {
    private final HttpServer server;
    private final JSONObject configuration;
    private final List<JSONObject> received = new ArrayList<>();
    private int sessions;
    private int steps;

    public CollectionServer(JSONObject configuration) throws IOException {
        this.configuration = configuration;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** A configuration that enables the SDK and every collector, sending every sendInterval ms. */
    public static JSONObject allEnabled(long sendInterval) throws JSONException {
        final JSONObject configuration = new JSONObject();
        configuration.put(BackendService.KEY_ENABLED, true);
        configuration.put(ConfigurationRepository.SEND_INTERVAL, sendInterval);
        for (ConfigKeys key : ConfigKeys.values()) {
            configuration.put(key.name(), true);
        }
        return configuration;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/collect";
    }

    public void stop() {
        server.stop(0);
    }

    /** The decoded requests: cid, csid, sid, sts, std and data (group name to array of items). */
    public synchronized List<JSONObject> received() {
        return new ArrayList<>(received);
    }

    /** All received items of one group, in order. */
    public synchronized List<JSONArray> items(String group) throws JSONException {
        final List<JSONArray> items = new ArrayList<>();
        for (JSONObject request : received) {
            final JSONArray groupItems = request.getJSONObject(BackendService.KEY_DATA).optJSONArray(group);
            for (int i = 0; groupItems != null && i < groupItems.length(); i++) {
                items.add(groupItems.getJSONArray(i));
            }
        }
        return items;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            answer = answer(decode(readAll(exchange.getRequestBody())));
        } catch (Exception e) {
            status = 400;
            answer = String.valueOf(e);
        }
        final byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject decode(byte[] body) throws IOException, JSONException {
        final byte[] packed = readAll(new InflaterInputStream(
                new java.io.ByteArrayInputStream(new Base64().decode(body, android.util.Base64.NO_WRAP)),
                new Inflater(BackendService.NO_WRAP)));
        final JSONObject request = new JSONObject();
        try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(packed)) {
            final int size = unpacker.unpackMapHeader();
            for (int i = 0; i < size; i++) {
                final String key = unpacker.unpackString();
                if (unpacker.tryUnpackNil()) {
                    request.put(key, JSONObject.NULL);
                } else {
                    request.put(key, unpacker.unpackString());
                }
            }
        }
        request.put(BackendService.KEY_DATA, new JSONObject(request.getString(BackendService.KEY_DATA)));
        return request;
    }

    private synchronized String answer(JSONObject request) throws JSONException {
        received.add(request);
        final JSONObject reply = new JSONObject();
        steps++;
        if (request.isNull(BackendService.KEY_SID)) {
            sessions++;
            reply.put(BackendService.KEY_SID, "session-" + sessions);
            reply.put(BackendService.KEY_CONFIG, configuration);
        } else {
            reply.put(BackendService.KEY_SID, request.getString(BackendService.KEY_SID));
        }
        reply.put(BackendService.KEY_STS, "sts-" + steps);
        reply.put(BackendService.KEY_STD, "std-" + steps);
        return reply.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toByteArray();
        }
    }
}
