/*
 * Part of the stand-in DetectID back end (see DetectIdServer): the device information update, which the SDK posts to
 * its account URL with the query QUERY. The sealed device data of a registered device is recorded and answered 1020;
 * while the server is busy it answers 88 (try again).
 */
package stub.detectid;

import net.teldalix.did.common.registration.codes.RegistrationErrorCode;

import java.security.KeyPair;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class DeviceUpdateHandler implements DetectIdServer.Endpoint {

    public static final String QUERY = "operation=update";
    private static final String TRY_AGAIN = "88";

    /** The clear JSON of each update taken. */
    public final List<String> updates = new CopyOnWriteArrayList<>();

    private final DetectIdServer server;
    private final KeyPair serverKeys;
    private final AtomicInteger busy = new AtomicInteger();

    DeviceUpdateHandler(DetectIdServer server, KeyPair serverKeys) {
        this.server = server;
        this.serverKeys = serverKeys;
    }

    /** The next requests are asked to try again, as while the device store is being maintained. */
    public void busyFor(int requests) {
        busy.set(requests);
    }

    @Override
    public DetectIdServer.Reply handle(String query, String body) {
        Envelope envelope = Envelope.open(body, server, serverKeys);
        if (envelope == null) {
            return new DetectIdServer.Reply(400, "");
        }
        if (busy.getAndUpdate(left -> Math.max(0, left - 1)) > 0) {
            return new DetectIdServer.Reply(200, Envelope.answer(TRY_AGAIN));
        }
        updates.add(envelope.json);
        return new DetectIdServer.Reply(200, Envelope.answer(RegistrationErrorCode.SUCCESS_OPERATION.getValue()));
    }
}
