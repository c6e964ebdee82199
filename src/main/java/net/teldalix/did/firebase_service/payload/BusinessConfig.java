/*
 * Public-field holders mirroring the nesting of the server's face configuration JSON, with
 * enrollment and authentication settings under one face object.
 */
package net.teldalix.did.firebase_service.payload;

import net.teldalix.did.common.config.payload.response.faceid.Authentication;
import net.teldalix.did.common.config.payload.response.faceid.Enrollment;

/**
 * Face configuration answered by the server: factors.face.{enrollment, authentication}.
 */
public class BusinessConfig {
    public Factors factors;

    public static class Factors {
        public Face face;
    }

    public static class Face {
        public Enrollment enrollment;
        public Authentication authentication;
    }
}
