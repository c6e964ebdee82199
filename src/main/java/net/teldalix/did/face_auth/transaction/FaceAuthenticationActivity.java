/*
 * Runs face capture for a push transaction, or shows a server response message. onCreate loads
 * persistence, crypto helpers, the transaction and the controller. It then either shows a start
 * dialog for a transaction request or goes to requestServerConfig. That method either sends a
 * signed, encrypted request through FaceIDGetConfigTask, handing it this activity as
 * FaceIDReceiveConfig, or calls onReceiveServerConfig at once. onReceiveServerConfig builds the
 * authenticator, and openTransaction then shows the message dialog or starts capture.
 * TransactionDialogTask and DialogActionListener read and write the package-private fields.
 */
package net.teldalix.did.face_auth.transaction;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.local.persistence.api.PersistenceFactory;
import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import net.teldalix.did.DetectIDBase;
import net.teldalix.images.CipherHelper;
import net.teldalix.did.common.account.DefaultAccountManager;
import net.teldalix.did.common.async.RequestTask;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.di.AppComponentHolder;
import net.teldalix.did.face_auth.FaceAuthenticationController;
import net.teldalix.did.face_auth.model.ConfigFaceAuthCreatorFactory;
import net.teldalix.did.face_auth.registration.listener.FaceIDReceiveConfig;
import net.teldalix.did.face_auth.task.FaceIDGetConfigTask;
import net.teldalix.did.firebase_service.payload.BusinessRequest;
import net.teldalix.did.firebase_service.payload.TransactionConfigRequest;
import net.teldalix.did.push_auth.handler.ProtocolVersions;
import net.teldalix.faceid.authenticator.FaceIDAuthAPI;
import net.teldalix.liveness.model.LivenessConfigProperties;

public class FaceAuthenticationActivity extends Activity implements FaceIDReceiveConfig {

  /**
   * Its presence in the intent extras marks a message-only launch, and its value is the text shown
   * in the server response dialog.
   */
  public static final String TOAST_KEY = "toast";
  private static final String logTag = FaceAuthenticationActivity.class.getName();
  private CipherHelper serverConfigHelper;
  /**
   * DialogActionListener.onDismiss reads this to decide whether a dismiss also finishes the
   * activity, and its first button clears it.
   */
  boolean finishOnDismiss = true;
  Context context;
  FaceAuthenticationController controller;
  private DeviceRecognition deviceRecognition;
  private Encryption cryptoHelper;
  Persistence persistence;
  TransactionInfo transactionInfo;
  /**
   * Null until createAuthenticator builds it.
   */
  FaceIDAuthAPI faceIdAuth;

  private void startAuthentication() {
    if (isTransactionRequest()) {
      showStartDialog();
    } else {
      requestServerConfig();
    }
  }

  private void showStartDialog() {
    runOnUiThread(new TransactionDialogTask(this));

  }

  /**
   * Goes straight to onReceiveServerConfig when the controller rejects the token config or no
   * account name is stored, so capture then proceeds without a fetch.
   */
  final void requestServerConfig() {
    if (controller.validateFaceIdTokenConfig(persistence)) {

      // A fresh AES key per request encrypts the JSON payload (m). The payload is signed with the
      // device private key (s), and the AES key itself is encrypted with the stored public key
      // (k).
      String aesKey = cryptoHelper.generateRandomAesKeyHash();
      String accountName = persistence.get("push_transaction_client_name", null);
      long registrationDate = persistence.get("push_transaction_client_registration_date", 0L);
      if (accountName != null) {

        try {
          // The account name and registration date, which is 0L when none is stored, give the key
          // that picks which stored key pair is read and that feeds the fingerprint.
          String accountKey = DefaultAccountManager
              .getAccountKeyFromParameters(new AccountParameters(accountName, registrationDate));
          RSAPublicKey rsaPublicKey = cryptoHelper
              .readRsaPublicKey(accountKey, "DIDPublicKeyFileName");
          RSAPrivateKey rsaPrivateKey = cryptoHelper
              .readRsaPrivateKey(accountKey, "DevicePrivateKeyFileName");
          TransactionConfigRequest transactionConfigRequest = new TransactionConfigRequest();
          transactionConfigRequest.fingerprint = deviceRecognition.getDeviceFingerprintForServiceRequest(accountKey);
          BusinessRequest businessRequest = new BusinessRequest();
          String payload = new Gson().toJson(transactionConfigRequest);
          String encryptionKey = cryptoHelper.encryptWithKey(aesKey, rsaPublicKey);
          businessRequest.m = cryptoHelper.encryptWithHexKey(payload, aesKey);
          businessRequest.s = cryptoHelper.signWithPrivateKey(payload, rsaPrivateKey);
          businessRequest.k = encryptionKey;
          String serverKey = persistence.get("push_notification_key", "");
          String serverUrlConfig = persistence.get("push_notification_url_config", "");
          // The server URL is kept encrypted in persistence and decrypted with the stored key only
          // here.
          String serverUrl = cryptoHelper.decryptWithHexKey(serverUrlConfig, serverKey);
          String transactionBusinessRequest = new Gson().toJson(businessRequest);
          // The task is handed this activity, whose FaceIDReceiveConfig methods continue the flow.
          // Its content type follows the transaction's protocol version, and the return skips the
          // direct call below.
          new RequestTask<>(
              new FaceIDGetConfigTask(serverUrl,
                  transactionBusinessRequest,
                  this,
                  false, ProtocolVersions.
                  contentType(ProtocolVersions.versionOf(transactionInfo)),
                  controller,
                  serverConfigHelper)).execute(new Void[0]);
          return;

        } catch (Exception e) {
          // A failure while building or sending the request is only logged, and neither config
          // callback is called from here.
          Log.e(logTag, e.getMessage(), e);
          return;
        }
      }

    }
    onReceiveServerConfig();
  }

  private boolean isTransactionRequest() {
    // Example: extras holding only face_authentication_object give true. Extras with toast, or no
    // extras at all, give false and lead to requestServerConfig.
    return getIntent().getExtras() != null && !getIntent().getExtras().containsKey(TOAST_KEY);
  }

  private void setupWindow() {
    // Android throws if requestFeature comes after content is added, so this stays early in
    // onCreate.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  /**
   * onCreate passes the intent extras here, not the saved state. With a null bundle the field,
   * still null at that point, is returned.
   */
  private TransactionInfo restoreTransaction(Bundle bundle) {
    if (bundle != null) {
      String json = bundle.getString("face_authentication_object", "");
      transactionInfo = new Gson().fromJson(json, TransactionInfo.class);
    }
    return transactionInfo;
  }

  /**
   * With TOAST_KEY present, only the message dialog is shown and the authenticator is not started.
   * Otherwise the controller is told about the open transaction when it has an ID, and then
   * capture starts. If there are no extras and transactionInfo is null, capture starts without
   * telling the controller.
   */
  private void openTransaction() {
    Bundle extras = getIntent().getExtras();

    if (extras != null) {
      // The extras are parsed again here, replacing the object that restoreTransaction set.
      String json = extras.getString("face_authentication_object", "");
      transactionInfo = new Gson().fromJson(json, TransactionInfo.class);
      if (extras.containsKey(TOAST_KEY)) {
        // The title and OK text use the same keys and defaults as the deprecated
        // FaceTransactionViewProperties dialog getters, and the cancel text is null.
        showServerResponseDialog(persistence.get("FACE_AUTHENTICATION_SERVER_RESPONSE_DIALOG_TITLE",
            "<FaceTransactionViewProperties.SERVER_RESPONSE_DIALOG_TITLE>"),
            extras.getString(TOAST_KEY),
            persistence.get("FACE_AUTHENTICATION_SERVER_RESPONSE_DIALOG_OK",
                "<FaceTransactionViewProperties.SERVER_RESPONSE_DIALOG_OK>"), null);
        // Capture is not started on this path. DialogActionListener's first button starts it.
        return;

      } else if (transactionInfo.transactionID != null) {
        controller.onfaceTransactionOpenListener(transactionInfo);
      }

    } else if (transactionInfo != null && transactionInfo.transactionID != null) {
      controller.onfaceTransactionOpenListener(transactionInfo);
    }
    faceIdAuth.start();
  }

  private void showServerResponseDialog(String title, String message, String ok, String cancel) {
    runOnUiThread(new ShowExitDialogRunnable(this, title, message, ok, cancel));
  }

  /**
   * A null config finishes the activity, and onReceiveServerConfig then stops.
   */
  private void createAuthenticator() {

    // The config creator is chosen by the transaction's protocol version.
    LivenessConfigProperties configFaceId =
        ConfigFaceAuthCreatorFactory.getCreator(ProtocolVersions.versionOf(transactionInfo))
            .createAuthenticationConfigFaceAuth(persistence, transactionInfo);
    if (configFaceId != null) {
      faceIdAuth = new TransactionFaceAuthApi(this, context, configFaceId);
    } else {
      finish();
    }
  }

  private void initDependencies(Bundle bundle) {
    Context applicationContext = getApplicationContext();
    persistence = PersistenceFactory.getNewPersistenceInstance(
        applicationContext.getSharedPreferences("preferences", MODE_PRIVATE));
    cryptoHelper = AppComponentHolder.getInstance(applicationContext).getCryptoHelper();
    deviceRecognition = AppComponentHolder.getInstance(applicationContext).getDeviceRecognition();
    serverConfigHelper = AppComponentHolder.getInstance(applicationContext).getServerConfigHelper();
    transactionInfo = restoreTransaction(bundle);
    controller = DetectIDBase.sdk(applicationContext).FACE_API.getFaceAuthenticationController();

  }

  /**
   * Encodes as UTF-8; for example "é" becomes two bytes.
   */
  public byte[] fromStringToBytes(String text) {
    return text.getBytes(Charset.forName("UTF-8"));
  }

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Portrait is forced only below API 26; from Android O on, this call is skipped.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    Bundle extras = getIntent().getExtras();
    // Set before startAuthentication, because the dialogs and the authenticator are built with it.
    context = this;
    initDependencies(extras);
    setupWindow();
    startAuthentication();
  }

  @Override
  public void onErrorServerConfig() {
    finish();
  }

  @Override
  public void onReceiveServerConfig() {
    createAuthenticator();
    // isFinishing is true after createAuthenticator's finish(), which keeps openTransaction from
    // using a null faceIdAuth.
    if (isFinishing()) {
      return;
    }
    openTransaction();
  }
}
