package com.privelio.did.sdk.data.remote.legacy.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Serialized with Gson under the names "url", "requestBody" and "apiVersionAcceptHeader", which
 * must stay stable.
 */
public class DataRequest {

  @Expose
  @SerializedName("url")
  private String url;
  @Expose
  @SerializedName("requestBody")
  private String requestBody;
  @Expose
  @SerializedName("apiVersionAcceptHeader")
  private String apiVersionAcceptHeader;

  /**
   * Constructor.
   *
   * @param url the URL or the destination of the request.
   * @param requestBody the body of the request.
   * @param apiVersionAcceptHeader the version of the API being used in the ACCEPT http header.
   */
  public DataRequest(String url, String requestBody, String apiVersionAcceptHeader) {
    this.url = url;
    // A null requestBody sends the POST with no body.
    this.requestBody = requestBody;
    this.apiVersionAcceptHeader = apiVersionAcceptHeader;
  }

  public String getApiVersionAcceptHeader() {
    return apiVersionAcceptHeader;
  }

  public String getRequestBody() {
    return requestBody;
  }

  public String getUrl() {
    return url;
  }
}
