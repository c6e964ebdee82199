package net.teldalix.did.otp_auth.wheel_gui;

/**
 * Text items of a wheel.
 */
public interface WheelAdapter {
    /**
     * index should lie from 0 to getItemsCount() minus one.
     */
    String getItem(int index);

    int getItemsCount();
}
