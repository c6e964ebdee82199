/*
 * Holds the message, key and signature of a request body as a plain Gson model. The fields
 * serialize as m, k and s, and @Expose keeps them included when Gson is set to require that
 * annotation. All fields start as null and are filled through the setters.
 */
package com.privelio.did.sdk.data.remote.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DIDRequestBody {

  @SerializedName("m")
  @Expose
  private String message;
  @SerializedName("k")
  @Expose
  private String key;
  @SerializedName("s")
  @Expose
  private String signature;

  public DIDRequestBody() {
  }

  public String getKey() {
    return key;
  }

  public String getMessage() {
    return message;
  }

  public String getSignature() {
    return signature;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }
}
