/*
 * Lists the HTTP methods; its only constant is POST, which the transport sends via name().
 */
package com.privelio.did.sdk.data.network2;

public enum HttpMethod {

  POST("POST");

  HttpMethod(String method) {
  }
}
