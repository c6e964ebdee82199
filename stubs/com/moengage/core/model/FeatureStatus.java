/* Stand-in for the marketing SDK (not served): whether the SDK's features are switched on. */
package com.moengage.core.model;

public final class FeatureStatus {

    public final boolean isEnabled;

    public FeatureStatus(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
}
