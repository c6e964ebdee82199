/*
 * Opens HTTP or HTTPS connections for a URL string and passes each one through the Callback and
 * FirebasePerfUrlConnection instrumentation. The constructor creates a KeyStore once and loads it
 * with no stream, so the store starts with no entries. On HTTPS, the keystore's socket factory is
 * applied only when that store lists aliases and the flag allows it. Errors while loading the
 * store, reading aliases or opening a connection are logged and never thrown; openConnection then
 * returns null.
 */
package com.privelio.did.sdk.data.network.connection;

import android.util.Log;

import com.dynatrace.android.callback.Callback;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Enumeration;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class ConnectionManager {

  private static final String TAG = "ConnectionManager";

  private KeyStore keyStore = null;
  private SSLContext sslContext = null;
  /**
   * Platform default keystore type, read when loadKeyStore calls KeyStore.getInstance.
   */
  private String keyStoreType = KeyStore.getDefaultType();
  private String keyStorePassword;
  private boolean useKeyStoreCertificates;

  public ConnectionManager(String keyStorePassword, boolean useKeyStoreCertificates) {
    this.keyStorePassword = keyStorePassword;
    this.useKeyStoreCertificates = useKeyStoreCertificates;
    loadKeyStore();
  }

  /**
   * True only when the store is non-null and lists at least one alias; a KeyStoreException is
   * logged and reported as false.
   */
  private boolean hasCertificates() {
    boolean hasCertificates = false;
    if (keyStore != null) {
      try {
        Enumeration<String> aliases = keyStore.aliases();
        hasCertificates = aliases.hasMoreElements();
      } catch (KeyStoreException e) {
        Log.e(TAG,
            "There is a error trying to read certificates entry:" + e.getMessage(),
            e);
      }
    }
    return hasCertificates;
  }

  private void loadKeyStore() {
    try {
      // The guard makes repeated loads a no-op once a store exists. If load throws, for example on
      // a null password, keyStore keeps an instance that was never loaded, and hasCertificates
      // then catches a KeyStoreException and returns false.
      if (keyStore == null) {
        keyStore = KeyStore.getInstance(keyStoreType);

        InputStream keystoreStream = null; // By passing null we have an empty KeyStore
        keyStore.load(keystoreStream, keyStorePassword.toCharArray());

      }
    } catch (Exception e) {
      Log.e(TAG,
          "There is an error try to load a keystore" + e.getMessage(),
          e);
    }
  }

  public HttpURLConnection openConnection(String urlString) {
    HttpURLConnection urlConnection = null;
    try {
      final URL url = new URL(urlString);
      // Only the https protocol gets the HttpsURLConnection cast and the socket-factory check;
      // every other protocol the URL accepts takes the plain branch.
      if (url.getProtocol().equals("https")) {
        final URLConnection connection = url.openConnection();
        Callback.openConnection(connection);
        urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(connection);
        // Use the keystore's socket factory only when it holds certificates and its use is enabled
        if (hasCertificates() && useKeyStoreCertificates) {
          ((HttpsURLConnection) urlConnection)
              .setSSLSocketFactory(sslContext.getSocketFactory());
        }
      } else {
        final URLConnection connection = url.openConnection();
        Callback.openConnection(connection);
        urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(connection);
      }
    } catch (Exception e) {
      Log.e(TAG,
          "URL connection error:" + e.getMessage(),
          e);
      return null;
    }
    return urlConnection;
  }
}
