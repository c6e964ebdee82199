/* Stand-in for the marketing SDK's integration verifier (not served): what a request asked for. */
package com.moengage.integrationverifier.internal.model;

public enum RequestType {
    REGISTER_DEVICE,
    UNREGISTER_DEVICE
}
