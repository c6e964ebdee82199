package net.teldalix.did.common;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;

import java.util.List;
import java.util.Map;

import net.teldalix.did.service.token.ChallengeOtpProcessor;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.broadcast.BroadcastAction;
import net.teldalix.did.common.broadcast.BroadcastManager;
import net.teldalix.did.common.errors.NullArgumentException;
import net.teldalix.did.common.listener.UpdateDeviceInformationListener;
import net.teldalix.did.common.model.contract.InitParams;
import net.teldalix.did.common.registration.DeviceRegistrationManager;
import net.teldalix.did.common.registration.listener.DeviceRegistrationServerResponseListener;
import net.teldalix.did.common.registration.payload.QRCodeRegistrationContent;
import net.teldalix.images.CipherHelper;
import net.teldalix.images.LifecycleBadgeTracker;
import net.teldalix.shortcuts.badge.ShortcutBadger;

/**
 * 
 * The main class of the SDK. From here there is access to device registration, accounts
 * and PUSH notification handling.
 * 
 */
class CommonApiBase implements CommonApiOperations {

	protected Persistence persistence;

	private final DidService configManager;

	private final AccountManager2 accountManager;

	private final TokensController tokensController;

	private final DeviceRecognition deviceRecognition;

	private final BroadcastManager broadcaster;

	private final DeviceRegistrationManager registrationController;

	private final CipherHelper securityController;

	UpdateDeviceInformationListener updateListener;

	public CommonApiBase(Context context, Persistence persistence, DidService configManager,
			AccountManager2 accountManager, DeviceRegistrationManager registrationController,
			DeviceRecognition deviceRecognition, TokensController tokensController,
			Encryption encryptorProvider, ChallengeOtpProcessor challengeOtpProcessor,
			BroadcastManager broadcaster, CipherHelper securityController) {

		this.persistence = persistence;

		this.configManager = configManager;

		this.accountManager = accountManager;

		this.registrationController = registrationController;

		this.deviceRecognition = deviceRecognition;

		this.tokensController = tokensController;

		this.broadcaster = broadcaster;

		this.securityController = securityController;
	}

	/**
	 * The resource ids are passed to the cipher helper unchanged; this method does no checking of
	 * its own.
	 */
	public void configureSecurityCertificateConnection(int[] localCertificates) {
		securityController.loadCertificateResources(localCertificates);
	}

	// ////////////////////////////////////////////////////////
	// DEVICE REGISTRATION METHODS
	// ////////////////////////////////////////////////////////

	/**
	 * Registers the device with a user code. A code that does not contain "mobileServices"
	 * is prefixed with the stored server DID, if that one contains it; otherwise nothing is done.
	 * 
	 */
	public void deviceRegistrationByCode(String userCode) {
		// Throws NullPointerException when userCode is null, since trim is called before any
		// check.
		String code = userCode.trim();
		String serverDid = persistence.get("server_did", "");
		// Nothing is registered unless the registration controller already reports the device as
		// registered.
		if (registrationController.isRegistered()) {
			if (code.contains("mobileServices")) {
				registrationController.registerWithCodeAndType(code, 0);
			} else if (!code.contains("mobileServices") && serverDid.contains("mobileServices")) {
				registrationController.registerWithCodeAndType(
						persistence.get("server_did", "") + code,
						0);
			}
		}
	}

	/**
	 * Method for registration by QRCode.
	 * 
	 * @deprecated
	 */
	@Deprecated
	public void deviceRegistrationByQRCode() {
		registrationController.resetRegistration();
	}

	/**
	 * Registers the device with the given DID; an empty DID cancels the registration.
	 * */
	public void didRegistration(String did) {
		if (TextUtils.isEmpty(did)) {
			registrationController.cancelRegistration();
		} else {
			registrationController.registerWithCodeAndType(did, 0);

		}
	}

	/**
	 * Register device from partial url
	 * @deprecated
	 */
	@Deprecated
	public void didRegistrationByQRCode(String did) {
		// Null is turned into an empty string so registerWithCode never receives null.
		did = did == null ? "" : did;

		registrationController.registerWithCode(did);
	}

	/**
	 * Registers the device with the URL read from a QR code, prefixed with the account id
	 * when one is given. An empty or unreadable code cancels the registration.
	 * */
	public void didRegistrationByQRCode(String qRCode, String accountId) {

		if (!TextUtils.isEmpty(qRCode)) {
			registerFromQrCode(qRCode, accountId);

		} else {
			registrationController.cancelRegistration();
		}
	}

	/**
	 * Type 1 marks a registration from a QR code, while the code and DID paths use type 0.
	 */
	private void registerFromQrCode(String qRCode, String accountId) {
		String partialUrl = extractRegistrationCode(qRCode);

		if (partialUrl.isEmpty()) {
			registrationController.cancelRegistration();
		} else {
			registrationController.registerWithCodeAndType(
					joinIfPresent(accountId, partialUrl),
					1);
		}
	}

	private String joinIfPresent(String id, String code) {
		// A null or empty id leaves the code unchanged, for example ("", "x") gives "x" and ("a",
		// "x") gives "ax".
		return TextUtils.isEmpty(id) ? code : id + code;
	}

	private String extractRegistrationCode(String qRCode) {
		QRCodeRegistrationContent qrCodeContent = registrationController.parseQRCode(qRCode);

		// The u field is trimmed, so surrounding whitespace in the QR payload is dropped.
		return qrCodeContent.isEmpty() ? "" : qrCodeContent.u.trim();
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public void enableRegistrationServerResponseAlerts(boolean enable) {
		persistence.put("showRegistrationResponseAlerts", enable);
	}

	/**
	 * Enables or disables the secure certificate validation protocol.
	 * 
	 */
	public void enableSecureCertificateValidationProtocol(boolean enable) {
		persistence.put("secure_certificate_pinning_enable", enable);
	}

	/**
	 * Returns a list of the current registered accounts.
	 */
	public List<Account> getAccounts() {
		return accountManager.getAccounts();
	}

	public BroadcastManager getBroadcaster() {
		// Always throws a NullPointerException; subclasses must override this method to provide a
		// broadcaster.
		throw null;
	}

	/**
	 * Returns false if there is not accounts registers, otherweise returns true. 
	 */
	public boolean existAccounts() {
		String deviceFingerprintKey = deviceRecognition.getDeviceFingerprintKey();
		// Accounts are loaded with the device fingerprint key, so accounts stored under a
		// different key are not counted.
		return !accountManager.loadAccounts(deviceFingerprintKey, false).isEmpty();
	}

	/**
	 * Returns the shared device fingerprint.
	 */
	public String getSharedDeviceID() {
		return deviceRecognition.getDeviceFingerprint();
	}

	/**
	 * @return A string with the current device id.
	 */
	public String getDeviceID() {
		return deviceRecognition.getDeviceFingerprintKey();
	}

	/**
	 * 
	 * @return true if sdk is supported
	 * @deprecated
	 */
	@Deprecated
	public boolean isSdkVersionSupported() {
		return persistence.get("IS_SDK_SUPPORTED_VERSION", false);
	}

	// ////////////////////////////////////////////////////
	// PUSH NOTIFICATION METHODS!
	// ////////////////////////////////////////////////////

	/**
	 * Passes the push service registration id to the SDK.
	 * 
	 * @param registerId The push registration id.
	 */
	public void receivePushServiceId(String registerId) {
		// A null id is dropped without any log message.
		if (registerId != null) {
			configManager.onRegistrationId(registerId);
		}
	}

	/**
	 * This method delivers PUSH messages to the SDK to be managed. 
	 * 
	 * @param payloadData Data from the PUSH message.
	 */
	public void subscribePayload(Map<String, String> payloadData) {
		if (payloadData != null) {
			configManager.onPushMessage(payloadData);
		} else {
			android.util.Log.d("DID_AUTH_SDK", "data is null");
		}
	}

	/**
	 * Validates if the Push payload received is for the SDK.
	 * 
	 * @param data data received from the server
	 * @return a boolean value, which is true if he Push payload received is for the SDK, false if it's not.
	 */
	public boolean isValidPayload(Map<String, String> data) {
		if (data != null) {
			return configManager.handlePushTransaction(data);
		}
		return false;
	}

	/**
	 * Enables or disables the notification management.
	 */
	public void pushNotificationManagement(boolean allow) {
		persistence.put("Notification_Management", allow);
	}

	// ////////////////////////////////////////////////////////
	// Setter USER.s DATA FOR TOKEN GENERATION
	// ////////////////////////////////////////////////////////

	/**
	 * Modifies the username of the given account.
	 * 
	 * @param strUsername, username value.
	 */
	public void setAccountUsername(Account anAccount, String strUsername) {
		accountManager.setUsername(anAccount, strUsername);
	}

	// ////////////////////////////////////////////////////////
	// LIFECYCLE OF AN ANDROID APP (^.^)
	// ////////////////////////////////////////////////////////

	public void onResumeApp(Application application) {
		// API level 14 is where Application activity lifecycle callbacks became available; older
		// versions only clear the badge count.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			
			LifecycleBadgeTracker.register(application);

		} else {
			ShortcutBadger.removeCount(application.getApplicationContext());
		}
	}

	// ////////////////////////////////////////////
	// Renew fingerprint id
	// ////////////////////////////////////////////

	/**
	 * Notifies the update listener, on the main thread, that the device fingerprint changed.
	 */
	public void onDeviceFingerprintUpdated(String registrationId, String deviceFingerprint) {
        // A null or empty value throws even when no listener is set.
        if(TextUtils.isEmpty(registrationId) || TextUtils.isEmpty(deviceFingerprint)) {
            throw new NullArgumentException();
        }

		if (updateListener != null) {
			// The listener field is read again inside the posted Runnable, so clearing it before
			// the Runnable runs leads to a NullPointerException.
			postOnMainThread(registrationId, deviceFingerprint);
		}
	}

	private void postOnMainThread(final String registrationId, final String deviceFingerprint) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				updateListener.onDeviceFingerprintUpdated(registrationId, deviceFingerprint);
			}
		});
	}

	/**
	 * Sets the SDK to receive registration responses from the server.
	 * 
	 * @param listener Object to receive the registrationResponse.
	 */
	public void setDeviceRegistrationServerResponseListener(DeviceRegistrationServerResponseListener listener) {
		registrationController.setRegistrationListener(listener);
	}
	
	public DeviceRegistrationManager getRegistrationController(){
		return registrationController;
	}
	
	/**
	 * delete the account
	 */
	public void removeAccount(Account account){
		accountManager.removeAccount(account, true);
	}

	public void initDIDServerWithParams(InitParams params) {
		configManager.initialize(params);
	}

	public void setPersistence(Persistence persistence){
		// Only the base field, the service and the account manager get the new persistence; the
		// copy kept by CommonAPI is not replaced.
		this.persistence = persistence;
		if (this.configManager != null){
			this.configManager.setPersistence(persistence);
		}
		if (this.accountManager != null){
			this.accountManager.setPersistence(persistence);
		}
	}

	public void updateDeviceInformation(UpdateDeviceInformationListener updateListener,
			BroadcastManager broadcastManager) {
		// The listener is stored before the event is sent so that a fingerprint update caused by
		// this broadcast can reach it.
		this.updateListener = updateListener;
		broadcastManager.sendBroadcast(BroadcastAction.UPDATE_DEVICE_INFORMATION.getValue());
	}
}
