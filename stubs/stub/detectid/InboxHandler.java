/*
 * Part of the stand-in DetectID server (DetectIdServer): the inbox, the open transactions of a device. The post
 * ({m,s,k} over {fingerprint, externalIdentifier, authenticationFactor}) is opened and checked as the answers are; the
 * query gives the page and the date range. The reply {"m": <PayloadResponse JSON>} lists the page's transactions in
 * the order sent, each sealed to the device key; 1011 when the page is empty.
 */
package stub.detectid;

import com.google.gson.Gson;

import net.teldalix.did.common.registration.payload.response.ResponseCode;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.common.transaction.TransactionResponse;
import net.teldalix.did.inbox.payload.BusinessResponseInbox;
import net.teldalix.did.inbox.payload.PayLoadInbox;
import net.teldalix.did.inbox.payload.PayloadResponse;
import net.teldalix.did.inbox.payload.PushRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class InboxHandler implements DetectIdServer.Endpoint {

    static final String PATH = "/public/push/inbox";
    private static final String NO_RECORDS = "1011";

    private final PushSealer sealer;
    private final Gson gson = new Gson();

    InboxHandler(PushSealer sealer) {
        this.sealer = sealer;
    }

    @Override
    public DetectIdServer.Reply handle(String query, String body) {
        Envelope post = sealer.open(body);
        if (post == null) {
            return new DetectIdServer.Reply(422, "");
        }
        PayLoadInbox request = gson.fromJson(post.json, PayLoadInbox.class);
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        List<String> classifiers;
        if ("1".equals(request.authenticationFactor)) {
            classifiers = List.of(PushSealer.PUSH_AUTHENTICATION);
        } else if ("4".equals(request.authenticationFactor)) {
            classifiers = List.of(PushSealer.PUSH_ALERT);
        } else if ("20".equals(request.authenticationFactor)) {
            classifiers = List.of("FACE_AUTHENTICATION_REQUEST", "FACE_LIVENESS_AUTHENTICATION_REQUEST");
        } else {
            return new DetectIdServer.Reply(400, "");
        }
        int page;
        int size;
        long from;
        long to;
        try {
            page = Integer.parseInt(params.get("pageNumber"));
            size = Integer.parseInt(params.get("pageSize"));
            from = Long.parseLong(params.get("registrationDateInitRange"));
            to = Long.parseLong(params.get("registrationDateEndRange"));
        } catch (NumberFormatException e) {
            return new DetectIdServer.Reply(400, "");
        }
        if (page < 1 || size < 1) {
            return new DetectIdServer.Reply(400, "");
        }

        List<PushSealer.Sent> found = new ArrayList<>();
        for (PushSealer.Sent sent : sealer.open(post.device, classifiers)) {
            if (sent.date >= from && sent.date <= to) {
                found.add(sent);
            }
        }
        PayloadResponse response = new PayloadResponse();
        response.response = new ResponseCode();
        response.registries = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            PushSealer.Sent sent = found.get(i);
            Map<String, String> sealed = sealer.seal(post.device.publicKey, sent.message);
            PushRegistry registry = new PushRegistry();
            registry.k = sealed.get("k");
            registry.m = sealed.get("m");
            registry.registrationDate = sent.date;
            registry.status = TransactionInfo.TransactionStatus.NONE.getValue();
            response.registries.add(registry);
        }
        response.response.responseCodeType = response.registries.isEmpty()
                ? NO_RECORDS : TransactionResponse.SUCCESS_TRANSACTION.getValue();
        response.pagination = new PayloadResponse.Pagination();
        response.pagination.totalRecords = found.size();
        response.pagination.totalPages = (found.size() + size - 1) / size;
        BusinessResponseInbox reply = new BusinessResponseInbox();
        reply.m = gson.toJson(response);
        return new DetectIdServer.Reply(200, gson.toJson(reply));
    }
}
