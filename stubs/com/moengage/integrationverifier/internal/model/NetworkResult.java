/* Stand-in for the marketing SDK's integration verifier (not served): a request and its outcome. */
package com.moengage.integrationverifier.internal.model;

import com.moengage.core.internal.rest.ApiResult;

public final class NetworkResult {

    public final ApiResult apiResult;
    public final RequestType requestType;

    public NetworkResult(ApiResult apiResult, RequestType requestType) {
        this.apiResult = apiResult;
        this.requestType = requestType;
    }
}
