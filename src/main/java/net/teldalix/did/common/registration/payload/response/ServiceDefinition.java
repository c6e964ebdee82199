package net.teldalix.did.common.registration.payload.response;

import com.privelio.did.sdk.encryptor.devicerecognition.requests.RsaPublicKeyEntity;

import java.util.List;

/**
 * Service definition of a registration response: organization, authentication factors and the
 * server's RSA public key (decimal strings).
 */
public class ServiceDefinition {
    public String organizationName;
    /**
     * Fields mirror the response nesting. Reach the key through
     * securityDefinition.serverSecurityDefinition.rsaPublicKeyEntity, checking each level for
     * null.
     */
    public List<AdditionalDefinition> authenticationFactors;
    public SecurityDefinition securityDefinition;

    public static class SecurityDefinition {
        public ServerSecurityDefinition serverSecurityDefinition;
    }

    public static class ServerSecurityDefinition {
        public RsaPublicKeyEntity rsaPublicKeyEntity;
    }
}
