package net.teldalix.did.firebase_service;

/**
 * Contract for confirming that Google Play services is usable before push is used.
 */
public interface PlayServicesCheck {
    void ensurePlayServices();
}
