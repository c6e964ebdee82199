/*
 * Plain data object for one account: organization, user name, registration date and method, and
 * one flag per authentication or alert feature. Fields are public; the getters cover only the
 * organization name and registration date.
 */
package net.teldalix.did.common.account;

/**
 * A registered account (organization plus registration date); Gson-serialised inside transactions.
 */
public class Account {
    public String organizationName;
    public String username;
    public long registrationDate;
    public int registrationMethod;
    public boolean activePushAuth;
    public boolean activeQRAuth;
    public boolean activeOTPAuth;
    public boolean activePushAlert;
    public boolean activeFaceAuth;

    public Account() {
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public long getRegistrationDate() {
        return registrationDate;
    }
}
