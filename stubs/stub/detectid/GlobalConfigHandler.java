/*
 * Part of the stand-in DetectID back end (see DetectIdServer): the global configuration. A registered device asks at
 * PATH in a sealed envelope; the answer, sealed for that device, carries the OTP token's time step and the challenge
 * OTP settings the bank has set here.
 */
package stub.detectid;

import java.security.KeyPair;

public final class GlobalConfigHandler implements DetectIdServer.Endpoint {

    public static final String PATH = "/detect/public/rest/mobile/global/config";

    /** Seconds of the OTP token's time step. */
    public volatile int timeStepSize = 30;
    /** The challenge OTP: its length and time step (SECONDS, MINUTES or HOURS). */
    public volatile int challengeLength = 8;
    public volatile String challengeStepType = "MINUTES";
    public volatile int challengeStepValue = 1;

    private final DetectIdServer server;
    private final KeyPair serverKeys;

    GlobalConfigHandler(DetectIdServer server, KeyPair serverKeys) {
        this.server = server;
        this.serverKeys = serverKeys;
    }

    @Override
    public DetectIdServer.Reply handle(String query, String body) {
        Envelope envelope = Envelope.open(body, server, serverKeys);
        if (envelope == null) {
            return new DetectIdServer.Reply(400, "");
        }
        String config = String.format("{\"factors\":{\"mobileTokens\":{\"timeStepSize\":%d},"
                        + "\"mobileChallengeToken\":{\"otpLength\":%d,\"timeStep\":{\"type\":\"%s\",\"value\":%d}}}}",
                timeStepSize, challengeLength, challengeStepType, challengeStepValue);
        return new DetectIdServer.Reply(200, Envelope.seal(config, envelope.device, serverKeys));
    }
}
