package net.teldalix.did.qr.listener;

/**
 * Receives the server's response code for a QR transaction answer.
 */
public interface QRCodeTransactionServerResponseListener {
    /**
     * Gets the code exactly as the server sent it.
     */
    void onQRCodeTransactionResponse(String responseCode);
}
