package com.privelio.did.sdk.data.remote.legacy.api;

import com.privelio.did.sdk.data.network2.DefaultNetworkController;
import com.privelio.did.sdk.data.network2.RequestSender;
import com.privelio.did.sdk.data.network.transport.DefaultRequestTransport;
import com.privelio.did.sdk.data.network.transport.RequestTransport;

public class NetworkServiceFactory {

  private NetworkServiceFactory() {
  }

  /**
   * Gets a new {@link NetworkController} instance.
   *
   * @param keyStorePassword the KeyStore password.
   * @param useKeyStore a boolean param that indicates if the keystore is used.
   * @return {@link NetworkController} instance.
   */
  public static NetworkController getNewNetworkControllerInstance(String keyStorePassword, boolean useKeyStore) {
    final RequestTransport transport = new DefaultRequestTransport();
    final RequestSender requestSender = new RequestSender(keyStorePassword, useKeyStore, transport);
    return new DefaultNetworkController(requestSender);
  }
}
