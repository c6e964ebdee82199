/*
 * One additional method entry from a registration response. RegistrationDispatcher matches its
 * name to a handler, and OtpTokenHandler reads its definition. EMPTY answers true to isEmpty.
 */
package net.teldalix.did.common.registration.payload.response;

import net.teldalix.did.oz.util.RequestMarker;

public class AdditionalDefinition implements RequestMarker {

    public static final AdditionalDefinition EMPTY = new EmptyAdditionalDefinition();
    public int id;
    public String name;
    public String status;
    public Definition definition;

    @Override
    public boolean isEmpty() {
        return false;
    }
}
