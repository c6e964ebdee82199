/*
 * Opens HTTP and HTTPS connections wrapped by the Dynatrace and Firebase monitoring hooks, and can
 * limit HTTPS trust to certificates read from raw resources. The constructor prepares an empty
 * in-memory KeyStore protected by the device fingerprint key. loadCertificateResources empties
 * that store, adds each certificate from the given resources, and rebuilds an SSLContext that
 * trusts only the store's entries. openConnection applies that context to an HTTPS connection only
 * when the "secure_certificate_pinning_enable" preference is true and the store holds at least one
 * entry. Failures are logged rather than thrown, and openConnection returns null when it cannot
 * open a connection.
 */
package net.teldalix.did.oz.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dynatrace.android.callback.Callback;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.di.AppComponentHolder;

/**
 * Class to Connection to any resource (File or text)
 */

@Deprecated
public class ConnectionManager implements ConnectionFactory {

    private final String TAG = "ConnectionManager";
    /**
     * Stays null if loadKeyStore fails; hasCertificates then reports false, so pinning is never
     * applied.
     */
    private KeyStore keyStore = null;
    private SharedPreferences preferences;
    /**
     * Set only by initSslContext after certificates are loaded; each successful certificate load
     * replaces it with a context built from the whole store.
     */
    private SSLContext sslContext = null;
    private String keyStoreType;
    private String fingerprintKey;
    /**
     * Re-read from preferences on every HTTPS open, so a changed preference takes effect on the
     * next connection without rebuilding this object.
     */
    private boolean pinningEnabled;
    private Context context;
    /**
     * Used here only to hash a certificate's subject DN into its KeyStore alias.
     */
    private Encryption aliasResolver;

    public ConnectionManager(Context context) {
        this.keyStoreType = KeyStore.getDefaultType();
        this.context = context;
        this.aliasResolver = AppComponentHolder.getInstance(context).getEncryption();
        this.preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // Runs last because loadKeyStore needs context and keyStoreType already set.
        this.loadKeyStore();
    }

    /**
     * Retrieve Device Fingerprint for loading actor KeyStore.
     */
    private void loadKeyStore() {
        try {
            // The fingerprint is fetched on every call, even when the store already exists.
            fingerprintKey = AppComponentHolder.getInstance(context).getDeviceSecurity().getDeviceFingerprintKey();
            // The null guard keeps an existing store and its entries when this is called again.
            if (keyStore == null) {
                keyStore = KeyStore.getInstance(keyStoreType);
                // Loading from a null stream creates a new empty store instead of reading a saved
                // one.
                keyStore.load(null, this.fingerprintKey.toCharArray());
            }
        } catch (Exception e) {
            // Any failure here, such as a missing fingerprint, leaves keyStore null rather than
            // stopping construction.
            Log.e(TAG, "There is an error try to load a keystore" + e.getMessage(), e);
        }
    }

    private void initSslContext() throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        //    Create a TrustManager that trusts the certificates in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        // The trust managers trust only the entries in keyStore, not the platform's default
        // certificate authorities.
        tmf.init(keyStore);
        // Create an SSLContext that uses our TrustManager
        sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is sent; null randomness uses the default
        // source.
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    /**
     * Empties the store so each loadCertificateResources call replaces the trusted set instead of
     * adding to it; a KeyStoreException stops the removal part way and is only logged.
     */
    private void clearKeyStore() {
        /*Remove all current entries from the keystore*/
        if (keyStore != null) {
            String aliasName;
            Enumeration<String> certAlias;
            try {
                certAlias = keyStore.aliases();
                while (certAlias.hasMoreElements()) {
                    aliasName = certAlias.nextElement();
                    keyStore.deleteEntry(aliasName);

                }
            } catch (KeyStoreException e) {
                Log.e(TAG, "There is a error trying to read certificates entry:" + e.getMessage(), e);
            }
        }
    }

    private void loadCertificates(InputStream certStream) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            try {
                // generateCertificates reads every certificate in the stream, so one resource may
                // hold a bundle of several.
                for (final Certificate ca : cf.generateCertificates(certStream)) {
                    // Load the Actor Server CAs and include its in our KeyStore
                    Log.d(TAG, ca.toString());
                    Log.i(TAG, "ca=" + ((X509Certificate) ca).getSubjectDN());
                    // The alias is the MD5 hash of the subject DN, so two certificates with the
                    // same subject share an alias and the later one replaces the earlier.
                    String keyHash = aliasResolver.md5Hash(((X509Certificate) ca).getSubjectDN().toString());
                    keyStore.setCertificateEntry(keyHash, ca);
                }
            } finally {
                // Closed in finally so the resource stream is released even when parsing fails.
                certStream.close();
            }
            // Create a TrustManager that trusts the certificates in our KeyStore
            this.initSslContext();
        } catch (Exception e) {
            // On any failure the SSLContext is not rebuilt, so the previous context, or none,
            // stays in use.
            Log.e(TAG, "There is a Certificate Authority loading error (instead the default https connection was activated  ):" + e.getMessage(), e);
        }

    }

    /**
     * True when the store holds at least one alias; false when the store is null or its aliases
     * cannot be read.
     */
    private boolean hasCertificates() {
        if (keyStore != null) {

            try {
                Enumeration<String> certAlias = keyStore.aliases();
                return certAlias.hasMoreElements();
            } catch (KeyStoreException e) {
                Log.e(TAG, "There is a error trying to read certificates entry:" + e.getMessage(), e);
            }
        }
        return false;
    }

    /**
     * Opens an connection to url, which can be an HTTP or HTTPS connection.
     * If the connection is HTTPS and pinning is enabled with certificates
     * loaded, the loaded certificates are used to check for server identity.
     *
     * @return a {@link HttpURLConnection}, or null if the connection could not be opened
     */
    @Override
    public HttpURLConnection openConnection(String url) {
        try {
            URL actorServer = new URL(url);
            if (actorServer.getProtocol().equals("https")) {
                URLConnection connection = actorServer.openConnection();
                // Registers the raw connection with the Dynatrace hook before Firebase wraps it.
                Callback.openConnection(connection);
                // The Firebase wrapper keeps the HTTPS type of the connection, which is why this
                // cast works.
                HttpsURLConnection urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(connection);
                pinningEnabled = preferences.getBoolean("secure_certificate_pinning_enable", false);
                    /*ONLY IF secure pinning is enable and we have certificates retrieved in keystore enable this feature. */
                if (hasCertificates() && pinningEnabled) {
                    urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                }
                return urlConnection;
            } else {
                // Non-HTTPS URLs get the same monitoring hooks with no trust changes; a protocol
                // that does not yield an HttpURLConnection fails the cast and ends in the null
                // return.
                URLConnection connection = actorServer.openConnection();
                Callback.openConnection(connection);
                return (HttpURLConnection) FirebasePerfUrlConnection.instrument(connection);

            }
        } catch (Exception e) {
            Log.e(TAG, "URL connection error:" + e.getMessage(), e);
            // Callers get null for a malformed URL, a failed open or a failed cast, and must check
            // for it.
            return null;
        }
    }

    @Override
    public void loadCertificateResources(int[] rawCertResources) {
        // Clearing comes first, so a null or empty array leaves the store empty and turns pinning
        // off.
        clearKeyStore();
        InputStream caInput = null;
        if (rawCertResources != null) {
            for (int i = 0; i < rawCertResources.length; i++) {
                try {
                    // Each resource is handled on its own: a bad id is logged and the rest still
                    // load. For ids {a, b}, the context trusts a's certificates after the first
                    // pass and both after the second.
                    caInput = this.context.getResources().openRawResource(rawCertResources[i]);
                    loadCertificates(caInput);
                } catch (Exception e) {
                    Log.w(TAG, "There is a Certificate Authority reading error:" + e.getMessage());
                }
            }
        }
    }
}
