/*
 * Holds the SDK's shared constants: key strings for stored data and settings, request-type and
 * media-type strings, and a few fixed integers. Nothing here carries state or behavior. Every
 * member is a static final value that other classes read directly, and the private constructor
 * keeps the class from being instantiated.
 */
package com.privelio.did.sdk.data;

/**
 * Every field is a static final primitive or String literal, so Java inlines these values into the
 * classes that read them; after changing one, recompile those classes or they keep the old value.
 */
public class ConfApp {
    public final static String TAG="DID_AUTH_SDK";
    public static final String SDK_VERSION = "8.3.1";

    //To check the version supported by the server
    public static final String OS_SUPPORTED_VERSION ="android";
    /**
     * Unlike most keys here, this value is the same text as its constant name; a key is matched by
     * its exact string, so editing a literal changes the key itself, not just its label.
     */
    public static final String IS_SDK_SUPPORTED_VERSION="IS_SDK_SUPPORTED_VERSION";

    //Public key default names
    public static final String DID_PUBLIC_KEY_NAME_SP = "DIDPublicKeyFileName";
    public static final String DID_SIGN_PUBLIC_KEY_NAME_SP = "DIDSignPublicKeyFileName";

    //Device key default names
    public static final String DEVICE_PRIVATE_KEY_NAME_SP = "DevicePrivateKeyFileName";
    public static final String DEVICE_PUBLIC_KEY_NAME_SP = "DevicePublicKeyFileName";

    //The range amount of time to send a new push with information updated
    public static final int UPDATE_DEVICE_INFORMATION_ALARM_TIME_INTERVAL = 60000;

    //Registration dialog texts
    public static final String DEVICE_REGISTRATION_TITLE_SP = "registration_dialog_title";
    public static final String DEVICE_REGISTRATION_MESSAGE_SP = "registration_dialog_message";
    public static final String DEVICE_REGISTRATION_ACCEPT_SP = "registration_dialog_accept_button";
    public static final String DEVICE_REGISTRATION_CANCEL_SP = "registration_dialog_cancel_button";

    // Adjustments that change the user response to a push to be considered or not valid
    public static final String VALID_TRANSACTION_SP = "valid_transaction";
    /**
     * It sits under the transaction comment, but unlike its neighbours its name has no _SP suffix,
     * so the suffix is not a reliable guide to how a key is used.
     */
    public static final String SECURE_CERTIFICATE_PINNING_ENABLE = "secure_certificate_pinning_enable";

    //The transaction confirmation dialog button texts
    public static final String CONFIRM_BUTTON_TEXT_SP = "transaction_confirm_text";
    public static final String DECLINE_BUTTON_TEXT_SP = "transaction_decline_text";

    //Parameters that indicate this Application and their notification data
    public static final int CONFIRM_NOTIFICATION_ID = 1001;
    public static final String PROTECT_KEYS_SP = "protectKeys";
    public static final String IS_REGISTERED_SP = "is_registered";

    //GCM information
    public static final String PROPERTY_APP_VERSION_SP = "appVersion";
    public static final String GCM_PROJECT_ID_SP = "sender_id";
    public static final String GCM_REG_ID_SP = "registration_id";
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    //Server information
    public static final String SERVER_DID_SP = "server_did";

    //Shared Preferences Reference
    public static final String SHARED_PREFERENCES = "preferences";
    public static final String UUID_FINGERPRINT = "uuid_fingerprint";


    public static final String CPU_ABI="cpu_abi";
    /**
     * The two fingerprint modes are told apart only by these values, 1 and 2, so a new mode needs
     * a value that matches neither.
     */
    public static final int FINGERPRINTNORMAL=1;
    public static final int FINGERPRINBYCPUABI=2;
    public static final String LEGACY_FINGERPRINT="legacy_fingerprint";
    /**
     * This is capitalised "Android", while OS_SUPPORTED_VERSION is lower-case "android";
     * String.equals is case-sensitive, so the two are not interchangeable.
     */
    public static final String OS="Android";


    // Accounts
    public static final String ACCOUNTS_SP = "push_accounts";
    public static final String METHOD_INTENT="registration_method";

    /**
     * For both face and voice the names say REGISTRATION but the values say ENROLLMENT; any
     * comparison sees the string value, not the constant name.
     */
    public static final String FACE_REGISTRATION_REQUEST="FACE_ENROLLMENT_REQUEST";
    public static final String VOICE_REGISTRATION_REQUEST="VOICE_ENROLLMENT_REQUEST";
    public static final String FACE_AUTHENTICATION_REQUEST="FACE_AUTHENTICATION_REQUEST";
    public static final String FACE_LIVENESS_AUTHENTICATION_REQUEST="FACE_LIVENESS_AUTHENTICATION_REQUEST";
    public static final String VOICE_AUTHENTICATION_REQUEST="VOICE_AUTHENTICATION_REQUEST";
    /**
     * The Accept header in ConfigApi is its own literal with a different value, so editing these
     * media types does not change that request.
     */
    public static final String FACE_CONFIG_HEADER_REQUEST_V6="application/vnd.detectid.v6";
    public static final String FACE_CONFIG_HEADER_REQUEST_V7="application/vnd.detectid.v7+json";
    public static final String PUSH_AUTHENTICATION="PUSH_AUTHENTICATION";
    public static final String PUSH_ALERT="PUSH_ALERT";

    // Services
    public static final String MOBILE_SERVICES="mobileServices";

    // Device data
    public static final String CONVERT_LEGACY_ACCOUNTS_SP = "convert_legacy_accounts";
    public static final String CONVERT_LEGACY_ACCOUNTS_V135_SP = "convert_legacy_accounts_v135";
    public static final String DID_STORE_KEY_SALT = "store_key";
    public static final String DID_STORE_ID = "store_id";
    public static final String FINGERPRINTVALID="fingerprint_valid";
    /**
     * This matches the Android platform's notification-listener permission name exactly, so the
     * text must stay as it is even though the constant's name is spelled differently.
     */
    public static final String PERMISION_NOTIFICATION_LISTENER="android.permission.BIND_NOTIFICATION_LISTENER_SERVICE";
    public static final String UPDATED_ACCOUNT_TAG="updatedAccountTag";
    public static final String AGREEMENT_INTENT="agreementURL";
    public static final String AGREEMENT_CONTEXT="mobile-authentication-terms-agreement";
    public static final String DECLINE_AGREEMENT_CONTEXT="decline_agreement";
    public static final String ACCOUNT_URL_SP="account_url";
    /**
     * This holds the key name "sdk_version"; the version value itself is SDK_VERSION.
     */
    public static final String SDK_VERSION_TAG = "sdk_version";
    public static final String NOTIFICATION_MANAGEMENT = "Notification_Management";
    public static final String PUSH_SERVICE_ENABLE = "push_service_enable";
    public static final String PUSH_SECURITY = "push_security";

    //Registration
    public static final String SHOW_REGISTRATION_RESPONSE_ALERTS_SP = "showRegistrationResponseAlerts";
    /**
     * Each value repeats its constant name in full, so the trailing number is part of the string
     * and lookups must use the whole text.
     */
    public static final String DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1002 = "DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1002";
    public static final String DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1010 = "DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1010";
    public static final String DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1011 = "DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1011";
    public static final String DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1012 = "DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1012";
    public static final String DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1013 = "DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1013";
    public static final String DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1014 = "DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1014";
    public static final String DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1020 = "DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1020";
    public static final String DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_98 = "DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_98";
    public static final String DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_99 = "DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_99";

    /**
     * This is an absolute file-system path, not a key like the other strings in this class.
     */
    public static final String SUPERUSER_APK_PATH = "/system/app/Superuser.apk";

    /**
     * The constructor is private and empty, so no code outside this class can create an instance
     * and all access goes through the static fields.
     */
    private ConfApp() {}
}
