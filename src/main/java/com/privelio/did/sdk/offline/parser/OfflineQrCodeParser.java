/*
 * Deserializes a JSON string with Gson into OfflineQrCodeModel and returns its challenge field;
 * malformed JSON surfaces as Gson's JsonSyntaxException.
 */
package com.privelio.did.sdk.offline.parser;

import com.privelio.did.sdk.offline.model.OfflineQrCodeModel;
import com.google.gson.Gson;

/**
 * Parser for challenge in OfflineQrCode.
 */
public class OfflineQrCodeParser implements ChallengeParser {

    @Override
    public String parse(String data) {
        final Gson gson = new Gson();
        final OfflineQrCodeModel offlineQrCode = gson.fromJson(data, OfflineQrCodeModel.class);
        return offlineQrCode.getChallenge();
    }
}
