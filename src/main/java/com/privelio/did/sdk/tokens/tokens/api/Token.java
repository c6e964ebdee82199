/*
 * Mutable bean with a default constructor, filled in through setters. Until they are set, the
 * String fields are null and the int fields are 0.
 */
package com.privelio.did.sdk.tokens.tokens.api;

/**
 * A TOTP token of an account: organization, hex seed, serial, digits and time step in seconds.
 */
public class Token {
    private String authenticationType;
    private String clientName;
    private String seed;
    private String serial;
    /**
     * Stays 0 when never set, and nothing here tells that apart from a real value.
     */
    private int size;
    /**
     * Stays 0 when never set, so a caller dividing time by it must check for zero first.
     */
    private int timeStepSize;

    public String getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(String authenticationType) {
        this.authenticationType = authenticationType;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTimeStepSize() {
        return timeStepSize;
    }

    public void setTimeStepSize(int timeStepSize) {
        this.timeStepSize = timeStepSize;
    }
}
