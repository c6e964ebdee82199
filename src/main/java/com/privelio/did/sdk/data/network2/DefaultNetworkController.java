/*
 * Adapts a RequestSender to the NetworkController interface and sends each DataRequest as a POST
 * with its URL, body and Accept header value. Any exception is logged as a warning and turned into
 * DataResponse.EMPTY, so callers check isEmpty instead of catching.
 */
package com.privelio.did.sdk.data.network2;

import com.privelio.did.sdk.data.remote.legacy.api.DataRequest;
import com.privelio.did.sdk.data.remote.legacy.api.DataResponse;
import com.privelio.did.sdk.data.remote.legacy.api.NetworkController;
import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;

public class DefaultNetworkController implements NetworkController {

  private final RequestSender sender;

  public DefaultNetworkController(RequestSender sender) {
    this.sender = sender;
  }

  @Override
  public DataResponse post(DataRequest request) {
    try {
      return sender.sendRequest(request.getUrl(), request.getRequestBody(), HttpMethod.POST, request.getApiVersionAcceptHeader());
    } catch (Exception exception) {
      // The method name in the log is a fixed string, not the name post.
      LogUtils.logWarningWithPriority(
          DefaultNetworkController.class.getCanonicalName(),
          "postUpdateDeviceRegister",
          exception.getMessage(),
          LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
      return DataResponse.EMPTY;
    }
  }
}
