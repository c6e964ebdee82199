/*
 * Holds the values that describe an account: client id, account URL, organization name, a
 * registration value kept as a long, and an optional seed. Every field has a setter, and the
 * public constructors differ in which fields they fill.
 */
package com.privelio.did.sdk.encryptor.devicerecognition.api;

public class AccountParameters {
    private String clientId;
    private String accountUrl;
    private String organizationName;
    /**
     * Stored as given; nothing here checks its unit or range.
     */
    private long registrationDate;

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    /**
     * Stays null unless the five-argument constructor or setSeed sets it, so code reading it must
     * allow for null.
     */
    private String seed;

    /**
     * Private, so outside code cannot create an instance with every field unset.
     */
    private AccountParameters( ) { }

    public AccountParameters(String clientId, String accountUrl, String organizationName, long registrationDate){
        this.clientId = clientId;
        this.accountUrl = accountUrl;
        this.organizationName = organizationName;
        this.registrationDate  = registrationDate;
    }

    public AccountParameters(String clientId, String accountUrl, String organizationName, long registrationDate,String seed) {
        this.clientId = clientId;
        this.accountUrl = accountUrl;
        this.organizationName = organizationName;
        this.registrationDate = registrationDate;
        this.seed = seed;
    }

    /**
     * Delegates to the four-argument constructor with empty client id and account URL, leaving
     * seed null.
     */
    public AccountParameters(String organizationName, long registrationDate) {
        this("", "", organizationName, registrationDate);
    }

    public String getAccountUrl() {
        return accountUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public long getRegistrationDate() {
        return registrationDate;
    }

    public void setAccountUrl(String accountUrl) {
        this.accountUrl = accountUrl;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setRegistrationDate(long registrationDate) {
        this.registrationDate = registrationDate;
    }
}
