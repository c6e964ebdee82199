/*
 * Serves as the SDK's public entry point, built on CommonApiBase: it passes every collaborator to
 * the base while keeping its own references, and forwards start-up, account URL and
 * device-information calls to them. Three setters copy fingerprint and registration dialog text
 * from property objects into persistence under fixed key strings, and each value can be read back
 * only through its key. updateGlobalConfig builds an OTP pipeline for a single account on every
 * call (encryptors, a remote repository, a callback and a DataBoundary) and then asks OTPApi to
 * renew that account's token lifetime.
 */
package net.teldalix.did.common;

import android.content.Context;

import com.privelio.did.sdk.data.OtpDataRepositoryImp;
import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.remote.api.OtpDataRepositoryRemote;
import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.encryption.api.AsymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.encryption.api.RsaKeysManager;
import com.privelio.did.sdk.encryptor.encryption.api.RsaSigner;
import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.tokens.otp.OTPApi;
import com.privelio.did.sdk.tokens.otp.boundaries.DataBoundary;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;

import java.net.MalformedURLException;

import net.teldalix.did.service.token.ChallengeOtpProcessor;
import net.teldalix.did.service.token.UpdateTokenLifetimeCallback;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.broadcast.BroadcastManager;
import net.teldalix.did.common.fingerprint.FingerprintRegistrationViewProperties;
import net.teldalix.did.common.fingerprint.FingerprintTransactionViewProperties;
import net.teldalix.did.common.listener.UpdateDeviceInformationListener;
import net.teldalix.did.common.registration.DeviceRegistrationManager;
import net.teldalix.did.common.registration.RegistrationViewProperties;
import net.teldalix.did.push_auth.transaction.views.PushTransactionViewProperties;
import net.teldalix.did.push_auth.transaction.views.PushTransactionViewPropertiesFactory;
import net.teldalix.images.CipherHelper;

/**
 * Keeps its own copies of the constructor arguments because the base class keeps most of them
 * private; persistence2 is set once here, and the base's setPersistence does not change it.
 */
public class CommonAPI extends CommonApiBase implements CommonApiContract {

	private final Context context;

	private final Persistence persistence2;

	private final DidService configManager2;

	private final AccountManager2 accountManager2;

	private final TokensController tokensController2;

	private final DeviceRecognition deviceRecognition2;

	private final BroadcastManager broadcaster2;

	private final ChallengeOtpProcessor challengeOtpProcessor;

	private final Encryption encryptorProvider;

	private final DeviceRegistrationManager registrationController2;

	public CommonAPI(Context context, Persistence persistence, DidService configManager,
			AccountManager2 accountManager, DeviceRegistrationManager registrationController,
			DeviceRecognition deviceRecognition, TokensController tokensController,
			Encryption encryptorProvider, ChallengeOtpProcessor challengeOtpProcessor,
			BroadcastManager broadcaster, CipherHelper securityController) {
		// The base receives every argument but does not store context, encryptorProvider or
		// challengeOtpProcessor, so this class keeps them for the push properties factory and for
		// updateGlobalConfig.
		super(context, persistence, configManager, accountManager, registrationController,
				deviceRecognition, tokensController, encryptorProvider, challengeOtpProcessor,
				broadcaster, securityController);

		this.context = context;

		this.persistence2 = persistence;

		configManager2 = configManager;

		accountManager2 = accountManager;

		registrationController2 = registrationController;

		deviceRecognition2 = deviceRecognition;

		tokensController2 = tokensController;

		this.encryptorProvider = encryptorProvider;

		this.challengeOtpProcessor = challengeOtpProcessor;

		broadcaster2 = broadcaster;
	}

	public void didInit() {
		configManager2.onSdkStart();
	}

	public String getAccountURL(Account account) {
		return accountManager2.getAccountUrl(account);
	}

	/**
	 * Overrides the base version, which does throw null and so raises a NullPointerException;
	 * broadcasting works only through this override.
	 */
	@Override
	public BroadcastManager getBroadcaster() {
		return broadcaster2;
	}

	/**
	 * Builds a new properties object from context and persistence on every call instead of caching
	 * one.
	 */
	public PushTransactionViewProperties getPushTransactionViewPropertiesInstance() {
		return PushTransactionViewPropertiesFactory.create(context, persistence2);
	}

	public void setFingerprintRegistrationViewProperties(
			FingerprintRegistrationViewProperties value) {
		// A null value only logs, and any values stored earlier under these keys stay in place.
		if (null != value) {
			persistence2.put("fingerp_title", value.getTITLE());
			persistence2.put("fingerp_registry_message", value.getMESSAGE());
			persistence2.put("fingerp_regstry_button", value.getSETTINGS());
			persistence2.put("fingerp_regstry_cancel_button", value.getCANCEL());
		} else {
			android.util.Log.d("DID_AUTH_SDK", "FingerprintRegistrationViewProperties null");
		}
	}

	public void setFingerprintTransactionViewProperties(FingerprintTransactionViewProperties value) {
		if (null != value) {
			persistence2.put("fingerp_validate_title", value.getTitle());
			persistence2.put("fingerp_validate_message", value.getMessage());
			persistence2.put("fingerp_cancel_button", value.getCancel());
			persistence2.put("fingerp_state", value.getDefaultTouchStateMessage());
			persistence2.put("fingerp_state_lockout", value.getLockoutTouchState());
			persistence2.put("fingerp_state_error_detected", value.getNotDetectedTouchState());
			persistence2.put("fingerp_state_not_recognized", value.getNotRecognizedTouchState());
			persistence2.put("fingerp_state_success", value.getSuccessTouchState());
			// Each nullable Boolean flag is stored when set and removed when null. An unset option
			// therefore clears an earlier choice instead of keeping it, while the string fields
			// are put as given.
			if (null != value.getAllowSecondPassword()) {
				persistence2.put("fingerp_passcode_enable", value.getAllowSecondPassword().booleanValue());
			} else {
				persistence2.remove("fingerp_passcode_enable");
			}

			if (null != value.getActivePushTransaction()) {
				persistence2.put("push_fingerp_validate_enable",
						value.getActivePushTransaction().booleanValue());
			} else {
				persistence2.remove("push_fingerp_validate_enable");
			}

			if (null != value.getActiveQrCodeTransaction()) {
				persistence2.put("qr_fingerp_validate_enable", value.getActiveQrCodeTransaction().booleanValue());
			} else {
				persistence2.remove("qr_fingerp_validate_enable");
			}

			if (null != value.getForceFingerprintRegistration()) {
				persistence2.put("fingerp_registry_enable", value.getForceFingerprintRegistration().booleanValue());
			} else {
				persistence2.remove("fingerp_registry_enable");
			}

			persistence2.put("fingerp_passcode_button", value.getOptionalPasscode());
			persistence2.put("FINGERPRINT_TRANSACTION_NOT_AUTHORIZED_BY_FINGERPRINT",
					value.getTransactionNotAuthorizedByFingerprint());

		} else {
			android.util.Log.d("DID_AUTH_SDK", "TouchIDAuthenticationViewProperties is null");
		}
	}

	public void setRegistrationViewProperties(RegistrationViewProperties value) {
		// Stores the dialog text plus one message for each listed server response code. Each code
		// is part of its key, so the message for code 1010 is stored under
		// DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1010.
		if (null != value) {
			persistence2.put("registration_dialog_title", value.geTitle());
			persistence2.put("registration_dialog_message", value.getMessage());
			persistence2.put("registration_dialog_accept_button", value.getConfirm());
			persistence2.put("registration_dialog_cancel_button", value.getCancel());
			persistence2.put("DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_98", value
					.getServerResponseCode98());
			persistence2.put("DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_99", value
					.getServerResponseCode99());
			persistence2.put("DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1002", value
					.getServerResponseCode1002());
			persistence2.put("DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1010", value
					.getServerResponseCode1010());
			persistence2.put("DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1011", value
					.getServerResponseCode1011());
			persistence2.put("DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1012", value
					.getServerResponseCode1012());
			persistence2.put("DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1013", value
					.getServerResponseCode1013());
			persistence2.put("DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1014", value
					.getServerResponseCode1014());
			persistence2.put("DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1020", value
					.getServerResponseCode1020());
		} else {
			android.util.Log.d("DID_AUTH_SDK", "RegistrationViewProperties null");
		}
	}

	public void updateDeviceInformation(UpdateDeviceInformationListener listener) {
		// Passes this class's broadcaster to the base. The base first stores the listener and then
		// sends UPDATE_DEVICE_INFORMATION, so a fingerprint update that follows can be posted to
		// this listener.
		super.updateDeviceInformation(listener, broadcaster2);
	}

	/**
	 * Nothing built here is cached between calls, so each call creates a fresh repository,
	 * callback and boundary around the same encryptorProvider.
	 */
	public void updateGlobalConfig(Account account) throws MalformedURLException {
		SymmetricalEncryptor symEnc = encryptorProvider.getSymmetricalEncryptor();
		AsymmetricalEncryptor asymEnc = encryptorProvider.getAsymmetricalEncryptor();
		RsaKeysManager rsaKeysManager = encryptorProvider.getRsaKeysManager();
		RsaSigner rsaSigner = encryptorProvider.getRsaSigner();

		// A new repository backed by a new OtpDataRepositoryRemote is created for every renewal.
		OtpDataRepositoryImp DATA_REPOSITORY //
		= OtpDataRepositoryImp.createOtpDataRepositoryImp(new OtpDataRepositoryRemote());

		// The same AccountParameters feed both the callback and the final updateTokenLifetime
		// call, so both act on one account.
		AccountParameters accountParams = accountManager2.getAccountParameters(account);

		final UpdateTokenLifetimeCallback CALLBACK = UpdateTokenLifetimeCallback
				.create(accountParams, tokensController2, symEnc, asymEnc, rsaKeysManager,
						deviceRecognition2, challengeOtpProcessor);

		// The boundary receives the same encryptor, signer, key manager and device recognition
		// instances that were obtained above and given to the callback.
		final DataBoundary BOUNDARY = new DataBoundary(CALLBACK, //
				DATA_REPOSITORY, symEnc, asymEnc, rsaSigner, rsaKeysManager, deviceRecognition2);

		// A new OTPApi instance is created around this boundary on every call, and the renewal
		// runs for accountParams.
		OTPApi.createInstance(BOUNDARY).updateTokenLifetime(accountParams);
	}
}
