/*
 * Drives face biometric enrollment. onCreate builds the dependencies and parses the transaction
 * JSON from the launch extras, storing its subject, message, account and response URL in
 * persistence. It then either shows a start dialog or goes straight to fetchFaceIdConfig, which
 * sends a signed, encrypted configuration request or, when no request can be built, calls
 * onReceiveServerConfig directly. onReceiveServerConfig builds the liveness API, and
 * onTransactionLoaded either starts it or shows a server message dialog. Package-private fields
 * are shared with the dialog runnables and listeners, which read the transaction and persistence
 * and may start capture, fetch configuration or finish.
 */
package net.teldalix.did.face_auth.registration;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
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
import net.teldalix.did.face_auth.registration.listener.FaceIDAuthAPIListener;
import net.teldalix.did.face_auth.registration.listener.FaceIDReceiveConfig;
import net.teldalix.did.face_auth.task.FaceIDGetConfigTask;
import net.teldalix.did.firebase_service.payload.BusinessRequest;
import net.teldalix.did.firebase_service.payload.TransactionConfigRequest;
import net.teldalix.did.push_auth.PushConstants;
import net.teldalix.did.push_auth.handler.ProtocolVersions;
import net.teldalix.faceid.authenticator.FaceIDAuthAPI;
import net.teldalix.liveness.model.LivenessConfigProperties;

public class FaceRegistrationActivity extends Activity implements FaceIDReceiveConfig, FaceRegistrationContract.View {

    /**
     * Extra key whose presence marks a launch that only reports a server message. When it is
     * present, hasTransactionExtras returns false and onTransactionLoaded shows the message in a
     * dialog instead of starting capture.
     */
    public static final String TOAST = "toast";
    private static final String LOG_TAG = FaceRegistrationActivity.class.getName();

    /**
     * Created in createFaceIdAuth and started either from onTransactionLoaded or from the server
     * response dialog's first button; it stays null when no liveness configuration was produced.
     */
    FaceIDAuthAPI faceAuthApi;
    Persistence persistence;
    TransactionInfo transactionInfo;
    private FaceAuthenticationController faceAuthController;
    /**
     * Read by both dialog listeners on dismiss. Each first-button handler clears it before
     * dismissing, so choosing to continue does not also finish the activity; once cleared it stays
     * false.
     */
    boolean finishOnDismiss = true;
    /**
     * The activity itself, set in onCreate; the dialog classes build their alerts with it and cast
     * it back to Activity to finish.
     */
    Context activityContext;
    private DeviceRecognition deviceRecognition;
    private Encryption cryptoHelper;
    private CipherHelper requestSession;

    /**
     * Se inicia el flujo para ejecutar el registro de la biometría de reconocimiento facial.
     */
    private void startRegistration() {
        // A launch with a transaction and no toast asks the user to confirm first; any other
        // launch fetches configuration at once, which for a toast launch ends in the message
        // dialog.
        if (hasTransactionExtras()) {
            showStartDialog();
        } else {
            fetchFaceIdConfig();
        }
    }

    /**
     * Muestra un diálogo para que el usuario confirme que desea comenzar con el proceso para registrar su biometría facial
     * Si acepta el registro, entonces inicia comienza el registro.
     * Si cancela el registro, se cierra todo el flujo.
     */
    private void showStartDialog() {
        runOnUiThread(new StartFaceDialogRunnable(this));
    }

    /**
     * Obtiene la configuración de la API de reconocimiento facial desde el servidor
     */
    final void fetchFaceIdConfig() {
        // When validation fails or no client name was stored, no request is sent and the flow
        // continues through onReceiveServerConfig as if configuration had arrived.
        if (faceAuthController.validateFaceIdTokenConfig(persistence)) {
            String aesKeyHash = cryptoHelper.generateRandomAesKeyHash();
            // Both values were written by loadTransactionFromBundle during onCreate from the
            // transaction's account; together they derive the account key that locates this
            // account's stored key files.
            String clientName = persistence.get("push_transaction_client_name", null);
            long registrationTime = persistence.get("push_transaction_client_registration_date", 0L);
            if (clientName != null) {
                try {
                    AccountParameters accountParameters = new AccountParameters(clientName, registrationTime);
                    String accountKey = DefaultAccountManager.getAccountKeyFromParameters(accountParameters);
                    RSAPublicKey publicKey = cryptoHelper.readRsaPublicKey(accountKey, "DIDPublicKeyFileName");
                    RSAPrivateKey privateKey = cryptoHelper.readRsaPrivateKey(accountKey, "DevicePrivateKeyFileName");
                    TransactionConfigRequest transactionConfigRequest = new TransactionConfigRequest();
                    transactionConfigRequest.fingerprint = deviceRecognition.getDeviceFingerprintForServiceRequest(accountKey);
                    BusinessRequest transactionRequest = new BusinessRequest();
                    // The request is a hybrid envelope: the JSON payload is encrypted with the
                    // fresh random AES key (m), that key is encrypted with the RSA public key read
                    // from the account's DID key file (k), and the plain payload is signed with
                    // the device private key (s).
                    String payload = new Gson().toJson(transactionConfigRequest);
                    // get push config encrypted request
                    String encryptedAesKey = cryptoHelper.encryptWithKey(aesKeyHash, publicKey);
                    String encryptedPayload = cryptoHelper.encryptWithHexKey(payload, aesKeyHash);
                    String payloadSignature = cryptoHelper.signWithPrivateKey(payload, privateKey);
                    transactionRequest.m = encryptedPayload;
                    transactionRequest.s = payloadSignature;
                    transactionRequest.k = encryptedAesKey;
                    String jsonTransactionRequest = new Gson().toJson(transactionRequest);
                    // The endpoint URL is kept encrypted in persistence and is decrypted with the
                    // stored notification key before use.
                    String notificationKey = persistence.get("push_notification_key", "");
                    String encryptedUrlPushConfig = persistence.get("push_notification_url_config", "");
                    String decryptedNotificationURI = cryptoHelper.decryptWithHexKey(encryptedUrlPushConfig, notificationKey);
                    // The task runs asynchronously with this activity passed as its receiver, and
                    // the content type follows the transaction's protocol version.
                    new RequestTask<>(
                            new FaceIDGetConfigTask(decryptedNotificationURI, jsonTransactionRequest, this, true,
                                    ProtocolVersions.contentType(ProtocolVersions.versionOf(transactionInfo)), faceAuthController, requestSession)
                    ).execute();
                } catch (Exception ex) {
                    // Any failure while reading keys, encrypting or building the request is logged
                    // and no request is sent.
                    Log.e(LOG_TAG, ex.getMessage(), ex);
                }
            } else {
                onReceiveServerConfig();
            }
        } else {
            onReceiveServerConfig();
        }
    }

    /**
     * Devuelve verdadero si tiene información de la transacción y falso si no tiene.
     */
    private boolean hasTransactionExtras() {
        // Example: extras holding only face_enrollment_object give true; extras that also hold
        // toast, or no extras at all, give false.
        return getIntent().getExtras() != null && !getIntent().getExtras().containsKey(TOAST);
    }

    /**
     * Configurar la ventana
     */
    private void configureWindow() {
        // requestFeature must run before any content is added to the window, which is why onCreate
        // calls this before startRegistration can show a dialog.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * Cargar la información de la transacción
     */
    private TransactionInfo loadTransactionFromBundle(Bundle extras) {
        if (extras != null) {
            String faceAuth = extras.getString("face_enrollment_object", "");
            Gson gson = new Gson();
            // Stored in the field as well as returned; initDependencies then assigns the return
            // value to the same field.
            transactionInfo = gson.fromJson(faceAuth, TransactionInfo.class);
            transactionInfo.biometricTransactionType = TransactionInfo.BiometricTransactionType.FACE_ENROLLMENT;
            // set transaction var in persistence
            persistence.put(PushConstants.SUBJECT_KEY, transactionInfo.subject);
            persistence.put("transaction_message", transactionInfo.message);
            persistence.put("transactionFace_id", transactionInfo.transactionID);
            persistence.put("face_enrollment_url", transactionInfo.urlToResponse);
            // set client name in persitence
            persistence.put("push_transaction_client_name", transactionInfo.account.organizationName);
            persistence.put("push_transaction_client_registration_date", transactionInfo.account.registrationDate);
            persistence.put("push_valid", true);
        }
        return transactionInfo;
    }

    /**
     * Lógica que se ejecuta cuando una transacción se carga
     */
    private void onTransactionLoaded() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            String faceAuth = extra.getString("face_enrollment_object", "");
            Gson gson = new Gson();
            // The field is replaced by a fresh parse of the same extra, so
            // biometricTransactionType, which loadTransactionFromBundle set, is not present on
            // this instance.
            transactionInfo = gson.fromJson(faceAuth, TransactionInfo.class);
            // A toast launch shows the message with only an OK button (the negative text is null)
            // and returns without starting capture; that dialog's first button starts the API
            // instead.
            if (extra.containsKey(TOAST)) {
                showServerResponseDialog(persistence.get("FACE_REGISTRATION_SERVER_RESPONSE_DIALOG_TITLE",
                                "<FaceRegistrationViewProperties.SERVER_RESPONSE_DIALOG_TITLE>"), extra.getString(TOAST),
                        persistence.get("FACE_REGISTRATION_SERVER_RESPONSE_DIALOG_OK",
                                "<FaceRegistrationViewProperties.SERVER_RESPONSE_DIALOG_OK>"), null);
                return;
            } else if (transactionInfo.transactionID != null) {
                // The controller is told that registration opened only when the transaction
                // carries an id.
                faceAuthController.onfaceRegistrationOpen();
            }
        } else if (transactionInfo.transactionID != null) {
            faceAuthController.onfaceRegistrationOpen();
        }
        // Reached only from onReceiveServerConfig after createFaceIdAuth succeeded, so the API
        // exists here.
        faceAuthApi.start();
    }

    /**
     * Muestra un diálogo con la respuesta del servidor.
     */
    private void showServerResponseDialog(String title, String message, String positiveText, String negativeText) {
        // runOnUiThread posts the dialog when called from another thread and runs it directly when
        // already on the UI thread.
        runOnUiThread(new ServerResponseDialogRunnable(this, title, message, positiveText, negativeText));
    }

    /**
     * Inicializa la parte de facial para el registro
     */
    private void createFaceIdAuth() {
        // The creator is chosen by the transaction's protocol version and builds the liveness
        // settings from persistence and the transaction.
        LivenessConfigProperties livenessConfig = ConfigFaceAuthCreatorFactory.getCreator(ProtocolVersions.versionOf(transactionInfo))
                .createRegistrationConfigFaceAuth(persistence, transactionInfo);
        if (livenessConfig != null) {
            faceAuthApi = new FaceIDAuthAPIListener(activityContext, livenessConfig, this, transactionInfo, persistence,
                    faceAuthController, cryptoHelper);
        }  else {
            finish();
        }
    }

    /**
     * Inicia las dependencias del registro Facial
     *
     * @param extra extras con los datos de la transacción.
     */
    private void initDependencies(Bundle extra) {
        Context context = getApplicationContext();
        cryptoHelper = AppComponentHolder.getInstance(context).getEncryption();
        // Persistence must exist before loadTransactionFromBundle, which writes into it; it wraps
        // the app-private "preferences" file.
        persistence = PersistenceFactory.getNewPersistenceInstance(
                getApplicationContext().getSharedPreferences("preferences",
                        MODE_PRIVATE));
        deviceRecognition = AppComponentHolder.getInstance(context).getDeviceRecognition();
        requestSession = AppComponentHolder.getInstance(context).getCipherHelper();
        transactionInfo = loadTransactionFromBundle(extra);
        faceAuthController = DetectIDBase.sdk(context).FACE_API.getFaceAuthenticationController();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced only below Android O (API 26); from O on, no orientation is requested
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Bundle extra = getIntent().getExtras();
        activityContext = this;
        // Dependencies and the transaction must be loaded before startRegistration, which reads
        // transactionInfo, persistence and the controller.
        initDependencies(extra);

        configureWindow();

        startRegistration();
    }

    @Override
    public void onErrorServerConfig() {
        // Called when the config request fails; the activity closes without showing a message.
        finish();
    }

    @Override
    public void onReceiveServerConfig() {

        // The API must be created before onTransactionLoaded starts it; without a liveness
        // configuration createFaceIdAuth finishes the activity and nothing starts.
        createFaceIdAuth();
        if (isFinishing()) {
            return;
        }
        onTransactionLoaded();
    }

    /**
     * Replaces the instance created in initDependencies; only reads made after the call see the
     * new one.
     */
    public void setPersistence(Persistence persistence) {
        this.persistence = persistence;
    }
}
