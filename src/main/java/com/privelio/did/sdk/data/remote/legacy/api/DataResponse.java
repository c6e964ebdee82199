package com.privelio.did.sdk.data.remote.legacy.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataResponse {

  /**
   * Shared sentinel with code 0 and empty data; isEmpty() is the only thing telling it apart from
   * a real response.
   */
  public static final DataResponse EMPTY = new DataResponse(0, "") {
    @Override
    public boolean isEmpty() {
      return true;
    }
  };
  @Expose
  @SerializedName("code")
  private int code;
  @Expose
  @SerializedName("data")
  private String data;

  /**
   * Constructor.
   *
   * @param code code indicating the status of the response.
   * @param data payload of the response.
   */
  public DataResponse(int code, String data) {
    this.code = code;
    this.data = data;
  }

  public int getCode() {
    return code;
  }

  public String getData() {
    return data;
  }

  /**
   * Checks if the current response is empty.
   *
   * @return true whether the current response is empty.
   */
  public boolean isEmpty() {
    return false;
  }
}
