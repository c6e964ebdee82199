package net.teldalix.did.qr;

import java.util.ArrayList;

import net.teldalix.did.firebase_service.payload.AdditionalInfo;

/**
 * The additional info entries of a QR transaction answer; Gson writes it as a JSON array.
 */
class AdditionalInfoList extends ArrayList<AdditionalInfo> {

    /**
     * Starts empty; entries are added through the ArrayList methods.
     */
    AdditionalInfoList(QRCodeTransactionHandler handler) {
        super();
    }
}
