/*
 * Carries a URL string and an SDK-version response listener, filled in through the nested builder.
 * The public no-argument constructor leaves both fields null, and the class has no setters. That
 * makes InitParamsBuilder.build the only way to set them. Each builder method returns the builder
 * itself so calls can be chained. build copies whatever was last set, and any value never set
 * stays null.
 */
package net.teldalix.did.common.model.contract;

import net.teldalix.did.common.listener.SdkSupportVersionResponseListener;

@Deprecated
public class InitParams {

    private String didUrl;
    private SdkSupportVersionResponseListener sdkSupportVersionResponseListener;

    public InitParams() {

    }

    /**
     * Private, so both values arrive only through InitParamsBuilder.build.
     */
    private InitParams(String didUrl, SdkSupportVersionResponseListener sdkSupportVersionResponseListener) {
        this.didUrl = didUrl;
        this.sdkSupportVersionResponseListener = sdkSupportVersionResponseListener;
    }

    public String getDidUrl() {
        return didUrl;
    }

    public SdkSupportVersionResponseListener getSdkSupportVersionResponseListener() {
        return sdkSupportVersionResponseListener;
    }


    public static class InitParamsBuilder {
        private InitParams initParamsBuilder;
        private String didUrlBuilder;
        private SdkSupportVersionResponseListener sdkSupportVersionResponseListenerBuilder;

        public InitParamsBuilder() {
            initParamsBuilder = null;
            didUrlBuilder = null;
            sdkSupportVersionResponseListenerBuilder = null;
        }

        public InitParamsBuilder addDidUrl(String didUrl) {
            didUrlBuilder = didUrl;
            return this;
        }

        public InitParamsBuilder addSdkSupportVersionResponseListener(SdkSupportVersionResponseListener sdkSupportVersionResponseListener) {
            sdkSupportVersionResponseListenerBuilder = sdkSupportVersionResponseListener;
            return this;
        }

        public InitParams build() {
            // Each call creates a new instance, so calling build twice gives two separate objects
            // holding the same values.
            initParamsBuilder = new InitParams(didUrlBuilder, sdkSupportVersionResponseListenerBuilder);
            return initParamsBuilder;
        }
    }

}
