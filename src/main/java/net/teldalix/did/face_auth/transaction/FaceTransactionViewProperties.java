/*
 * Configurable texts, gif resource ids, colours, a font id and text sizes for the face
 * authentication screens. The values live in object fields inherited from PreferenceBackedConfig.
 * Setters only assign them, with no checks, and getters resolve them through the parent using a
 * key and default fixed per getter. Each setter writes a field that exactly one getter in this
 * class reads, so changing one value never shifts another, even where defaults are shared.
 */
package net.teldalix.did.face_auth.transaction;

import android.content.Context;

import net.teldalix.liveness.model.Gesture;
import net.teldalix.liveness.model.LivenessTypography;

/**
 * Reads face authentication texts, gif resources, colours and sizes. Each getter passes its
 * backing field, a preference key and a default to resolveValue.
 */
public class FaceTransactionViewProperties extends PreferenceBackedConfig {

  /**
   * Passes the context straight to PreferenceBackedConfig; nothing else is prepared here.
   */
  public FaceTransactionViewProperties(Context applicationContext) {
    super(applicationContext);
  }

  /**
   * Backed by cameraPermissionError, which setFaceCameraPermissionError writes.
   */
  public String getFaceCameraPermissionError() {
    // Each key is FACE_AUTHENTICATION_ plus a name close to the method's. A few differ from their
    // methods, so check the exact string before storing a value under a key.
    return resolveValue(cameraPermissionError,
        "FACE_AUTHENTICATION_CAMERA_PERMISSION_ERROR",
        "<FaceTransactionViewProperties.FACE_CAMERA_PERMISSION_ERROR>");
  }

  /**
   * Backed by livenessUnsuccess, which setFaceLivenessUnsuccess writes. The key keeps the
   * LIVENESS_UNSUCCESS wording.
   */
  public String getFaceLivenessUnsuccess() {
    return resolveValue(livenessUnsuccess,
        "FACE_AUTHENTICATION_LIVENESS_UNSUCCESS",
        "<FaceTransactionViewProperties.FACE_LIVENESS_UNSUCCESS>");
  }

  /**
   * Backed by tipsTooCloseMessageText.
   */
  public String getFaceTipsTooCloseMessageText() {
    // The matching text size has its own field and key in getFaceTipsTooCloseMessageTextSize, so
    // setting this text leaves that size as it was.
    return resolveValue(tipsTooCloseMessageText,
        "FACE_AUTHENTICATION_TIPS_TOO_CLOSE_MESSAGE_TEXT",
        "<FaceTransactionViewProperties.FACE_TIPS_TOO_CLOSE_MESSAGE_TEXT>");
  }

  /**
   * Backed by tipsExitMessageText.
   */
  public String getFaceTipsExitMessageText() {
    // The exit and too-close texts use distinct fields and keys, so one setter never changes the
    // other.
    return resolveValue(tipsExitMessageText,
        "FACE_AUTHENTICATION_TIPS_EXIT_MESSAGE_TEXT",
        "<FaceTransactionViewProperties.FACE_TIPS_EXIT_MESSAGE_TEXT>");
  }

  /**
   * Backed by successMessageText, which holds a message string.
   */
  public String getFaceSuccessMessageText() {
    // The success message's colour and size come from separate getters with their own keys.
    return resolveValue(successMessageText,
        "FACE_AUTHENTICATION_SUCCESS_MESSAGE_TEXT",
        "<FaceTransactionViewProperties.FACE_SUCCESS_MESSAGE_TEXT>");
  }

  /**
   * Backed by serverResponseCode99.
   */
  public String getServerResponseCode99() {
    // The code getters differ only in the number carried by field, key and default. A new code
    // needs a field in the parent plus a getter and a setter here, all using that number.
    return resolveValue(serverResponseCode99,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_99",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_CODE_99>");
  }

  /**
   * Backed by serverResponseCode98.
   */
  public String getServerResponseCode98() {
    return resolveValue(serverResponseCode98,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_98",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_CODE_98>");
  }

  /**
   * Backed by serverResponseCode1002.
   */
  public String getServerResponseCode1002() {
    // The four-digit codes are not contiguous: only 1002, 1010 to 1012 and 1020 to 1022 have
    // getters.
    return resolveValue(serverResponseCode1002,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1002",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_CODE_1002>");
  }

  /**
   * Backed by serverResponseCode1010.
   */
  public String getServerResponseCode1010() {
    return resolveValue(serverResponseCode1010,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1010",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_CODE_1010>");
  }

  /**
   * Backed by serverResponseCode1011.
   */
  public String getServerResponseCode1011() {
    return resolveValue(serverResponseCode1011,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1011",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_CODE_1011>");
  }

  /**
   * Backed by serverResponseCode1012.
   */
  public String getServerResponseCode1012() {
    return resolveValue(serverResponseCode1012,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1012",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_CODE_1012>");
  }

  /**
   * Backed by serverResponseCode1020.
   */
  public String getServerResponseCode1020() {
    return resolveValue(serverResponseCode1020,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1020",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_CODE_1020>");
  }

  /**
   * Backed by serverResponseCode1021.
   */
  public String getServerResponseCode1021() {
    return resolveValue(serverResponseCode1021,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1021",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_CODE_1021>");
  }

  /**
   * Backed by serverResponseCode1022.
   */
  public String getServerResponseCode1022() {
    return resolveValue(serverResponseCode1022,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1022",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_CODE_1022>");
  }

  /**
   * Backed by serverResponseDialogTitle.
   */
  @Deprecated public String getServerResponseDialogTitle() {
    // FaceAuthenticationActivity reads this key, with the same default, straight from its
    // Persistence for the message dialog title, bypassing this getter and its field.
    return resolveValue(serverResponseDialogTitle,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_DIALOG_TITLE",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_DIALOG_TITLE>");
  }

  /**
   * Backed by serverResponseDialogOk.
   */
  @Deprecated public String getServerResponseDialogOk() {
    // FaceAuthenticationActivity likewise reads this key directly for the dialog's OK text, not
    // through this getter.
    return resolveValue(serverResponseDialogOk,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_DIALOG_OK",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_DIALOG_OK>");
  }

  /**
   * Backed by serverResponseDialogRetry.
   */
  @Deprecated public String getServerResponseDialogRetry() {
    // Retry and cancel have keys and defaults of their own, while the message dialog in
    // FaceAuthenticationActivity passes null as its cancel text.
    return resolveValue(serverResponseDialogRetry,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_DIALOG_RETRY",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_DIALOG_RETRY>");
  }

  /**
   * Backed by serverResponseDialogCancel.
   */
  @Deprecated public String getServerResponseDialogCancel() {
    return resolveValue(serverResponseDialogCancel,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_DIALOG_CANCEL",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_DIALOG_CANCEL>");
  }

  /**
   * Backed by gestureBlinkText.
   */
  public String getGestureBlinkText() {
    // Each gesture has a text getter and a gif getter, with parallel keys ending in _TEXT and
    // _GIF.
    return resolveValue(gestureBlinkText,
        "FACE_AUTHENTICATION_GESTURE_BLINK_TEXT",
        "<FaceTransactionViewProperties.GESTURE_BLINK_TEXT>");
  }

  /**
   * Backed by gestureBlinkGif. The default is the drawable resource id of the blink gesture.
   */
  public Integer getGestureBlinkGif() {
    // Java evaluates Gesture.BLINK.getResourceId() before resolveValue runs, on every call, even
    // when gestureBlinkGif is set.
    return resolveValue(gestureBlinkGif, "FACE_AUTHENTICATION_GESTURE_BLINK_GIF",
        Gesture.BLINK.getResourceId());
  }

  /**
   * Backed by gestureSmileText.
   */
  public String getGestureSmileText() {
    return resolveValue(gestureSmileText,
        "FACE_AUTHENTICATION_GESTURE_SMILE_TEXT",
        "<FaceTransactionViewProperties.GESTURE_SMILE_TEXT>");
  }

  /**
   * Backed by gestureSmileGif.
   */
  public Integer getGestureSmileGif() {
    // The default is evaluated eagerly, as for the blink gif, and it is an Integer resource id.
    return resolveValue(gestureSmileGif, "FACE_AUTHENTICATION_GESTURE_SMILE_GIF",
        Gesture.SMILE.getResourceId());
  }

  /**
   * Backed by gestureSideToSideText.
   */
  public String getGestureSideToSideText() {
    return resolveValue(gestureSideToSideText,
        "FACE_AUTHENTICATION_GESTURE_SIDE_TO_SIDE_TEXT",
        "<FaceTransactionViewProperties.GESTURE_SIDE_TO_SIDE_TEXT>");
  }

  /**
   * Backed by gestureSideToSideGif.
   */
  public Integer getGestureSideToSideGif() {
    // The key spells SIDE_TO_SIDE in full, matching the Gesture constant used for the default.
    return resolveValue(gestureSideToSideGif,
        "FACE_AUTHENTICATION_GESTURE_SIDE_TO_SIDE_GIF",
        Gesture.SIDE_TO_SIDE.getResourceId());
  }

  /**
   * Backed by gestureNeutralText.
   */
  public String getGestureNeutralText() {
    return resolveValue(gestureNeutralText,
        "FACE_AUTHENTICATION_GESTURE_NEUTRAL_TEXT",
        "<FaceTransactionViewProperties.GESTURE_NEUTRAL_TEXT>");
  }

  /**
   * Backed by gestureNeutralGif.
   */
  public Integer getGestureNeutralGif() {
    // Neutral follows the same field, key and default pattern as the other three gestures.
    return resolveValue(gestureNeutralGif, "FACE_AUTHENTICATION_GESTURE_NEUTRAL_GIF",
        Gesture.NEUTRAL.getResourceId());
  }

  /**
   * Backed by gestureProgressBarColor, though the key FACE_AUTHENTICATION_PROGRESS_BAR_COLOR lacks
   * GESTURE. The default #2AA5DE is six-digit RGB with no alpha, so it is opaque.
   */
  public String getGestureProgressBarColor() {
    return resolveValue(gestureProgressBarColor,
        "FACE_AUTHENTICATION_PROGRESS_BAR_COLOR",
        "#2AA5DE");
  }

  /**
   * Backed by successMessageProgressBarColor.
   */
  public String getFaceSuccessMessageProgressBarColor() {
    // Shares the #2AA5DE default with the gesture progress bar but has its own key, so the two can
    // differ once either is set.
    return resolveValue(successMessageProgressBarColor,
        "FACE_AUTHENTICATION_SUCCESS_MESSAGE_PROGRESS_BAR_COLOR",
        "#2AA5DE");
  }

  /**
   * Backed by gestureColor, with default #00263A, the same default as getFaceTipsMessageColor.
   */
  public String getGestureColor() {
    return resolveValue(gestureColor, "FACE_AUTHENTICATION_GESTURE_COLOR",
        "#00263A");
  }

  /**
   * Backed by livenessShapeBackgroundColor. The default #66FFFFFF is eight-digit ARGB: alpha 0x66,
   * which is 102 of 255 or about 40 %, over white.
   */
  public String getFaceLivenessShapeBackgroundColor() {
    return resolveValue(livenessShapeBackgroundColor,
        "FACE_AUTHENTICATION_LIVENESS_SHAPE_BACKGROUND_COLOR",
        "#66FFFFFF");
  }

  /**
   * Backed by tipsMessageColor.
   */
  public String getFaceTipsMessageColor() {
    // The key ends in TEXT_COLOR, though the method and field say only MessageColor. A value
    // stored by key must use the key's spelling.
    return resolveValue(tipsMessageColor,
        "FACE_AUTHENTICATION_TIPS_MESSAGE_TEXT_COLOR",
        "#00263A");
  }

  /**
   * Backed by livenessFont. The default is the font resource of a new LivenessTypography.
   */
  public Integer getFaceLivenessFont() {
    // A new LivenessTypography is built on every call to supply the default, whether or not
    // livenessFont is set.
    return resolveValue(livenessFont, "FACE_AUTHENTICATION_LIVENESS_FONT",
        new LivenessTypography().getResourceId());
  }

  /**
   * Backed by gestureTextSize, with a default size of 25.
   */
  public Integer getGestureTextSize() {
    // All four size getters default to 25 but have separate fields and keys, so setting one leaves
    // the rest at their own values.
    return resolveValue(gestureTextSize, "FACE_AUTHENTICATION_GESTURE_TEXT_SIZE",
        25);
  }

  /**
   * Backed by tipsExitMessageTextSize.
   */
  public Integer getFaceTipsExitMessageTextSize() {
    return resolveValue(tipsExitMessageTextSize,
        "FACE_AUTHENTICATION_TIPS_EXIT_MESSAGE_TEXT_SIZE",
        25);
  }

  /**
   * Backed by tipsTooCloseMessageTextSize.
   */
  public Integer getFaceTipsTooCloseMessageTextSize() {
    return resolveValue(tipsTooCloseMessageTextSize,
        "FACE_AUTHENTICATION_TIPS_TOO_CLOSE_MESSAGE_TEXT_SIZE",
        25);
  }

  /**
   * Backed by successMessageTextSize, with default 25 like the other sizes.
   */
  public Integer getFaceSuccessMessageTextSize() {
    return resolveValue(successMessageTextSize,
        "FACE_AUTHENTICATION_SUCCESS_MESSAGE_TEXT_SIZE",
        25);
  }

  public void setFaceCameraPermissionError(String faceCameraPermissionError) {
    // Passing null sets the field to null. The getter's result then depends on resolveValue
    // receiving a null first argument.
    this.cameraPermissionError = faceCameraPermissionError;
  }

  public void setFaceLivenessUnsuccess(String faceLivenessUnsuccess) {
    this.livenessUnsuccess = faceLivenessUnsuccess;
  }

  public void setFaceTipsExitMessageText(String faceTipsExitMessageText) {
    this.tipsExitMessageText = faceTipsExitMessageText;
  }

  public void setFaceTipsTooCloseMessageText(String faceTooCloseMessageText) {
    this.tipsTooCloseMessageText = faceTooCloseMessageText;
  }

  public void setFaceSuccessMessageText(String faceSuccessMessageText) {
    this.successMessageText = faceSuccessMessageText;
  }

  public void setServerResponseCode1002(String serverResponseCode1002) {
    this.serverResponseCode1002 = serverResponseCode1002;
  }

  public void setServerResponseCode1010(String serverResponseCode1010) {
    this.serverResponseCode1010 = serverResponseCode1010;
  }

  public void setServerResponseCode1011(String serverResponseCode1011) {
    this.serverResponseCode1011 = serverResponseCode1011;
  }

  public void setServerResponseCode1012(String serverResponseCode1012) {
    this.serverResponseCode1012 = serverResponseCode1012;
  }

  public void setServerResponseCode1020(String serverResponseCode1020) {
    this.serverResponseCode1020 = serverResponseCode1020;
  }

  public void setServerResponseCode1021(String serverResponseCode1021) {
    this.serverResponseCode1021 = serverResponseCode1021;
  }

  public void setServerResponseCode1022(String serverResponseCode1022) {
    this.serverResponseCode1022 = serverResponseCode1022;
  }

  public void setServerResponseCode98(String serverResponseCode98) {
    this.serverResponseCode98 = serverResponseCode98;
  }

  public void setServerResponseCode99(String serverResponseCode99) {
    this.serverResponseCode99 = serverResponseCode99;
  }

  @Deprecated public void setServerResponseDialogTitle(String dialogTitle) {
    // Sets only the field, while FaceAuthenticationActivity takes its dialog title from its own
    // Persistence read of the key.
    this.serverResponseDialogTitle = dialogTitle;
  }

  @Deprecated public void setServerResponseDialogOk(String serverResponseDialogOk) {
    // As with the title setter, the activity's dialog OK text is read from Persistence, not from
    // this field.
    this.serverResponseDialogOk = serverResponseDialogOk;
  }

  @Deprecated public void setServerResponseDialogRetry(String serverResponseDialogRetry) {
    this.serverResponseDialogRetry = serverResponseDialogRetry;
  }

  @Deprecated public void setServerResponseDialogCancel(String serverResponseDialogCancel) {
    this.serverResponseDialogCancel = serverResponseDialogCancel;
  }

  public void setGestureBlinkText(String blinkText) {
    this.gestureBlinkText = blinkText;
  }

  public void setGestureBlinkGif(Integer blinkGif) {
    // Takes a resource id as an Integer, with no check here that it names an existing resource.
    this.gestureBlinkGif = blinkGif;
  }

  public void setGestureSmileText(String smileText) {
    this.gestureSmileText = smileText;
  }

  public void setGestureSmileGif(Integer smileGif) {
    this.gestureSmileGif = smileGif;
  }

  public void setGestureSideToSideText(String sideToSideText) {
    this.gestureSideToSideText = sideToSideText;
  }

  public void setGestureSideToSideGif(Integer sideToSideGif) {
    this.gestureSideToSideGif = sideToSideGif;
  }

  public void setGestureNeutralText(String neutralText) {
    this.gestureNeutralText = neutralText;
  }

  public void setGestureNeutralGif(Integer neutralGif) {
    this.gestureNeutralGif = neutralGif;
  }

  public void setGestureProgressBarColor(String gestureProgressBarColor) {
    // Colours are stored as given, with no format check. The defaults use the #RRGGBB and
    // #AARRGGBB forms.
    this.gestureProgressBarColor = gestureProgressBarColor;
  }

  public void setFaceSuccessMessageProgressBarColor(String progressBarColor) {
    this.successMessageProgressBarColor = progressBarColor;
  }

  public void setGestureColor(String gestureColor) {
    this.gestureColor = gestureColor;
  }

  public void setFaceLivenessShapeBackgroundColor(String shapeBackgroundColor) {
    this.livenessShapeBackgroundColor = shapeBackgroundColor;
  }

  public void setFaceTipsMessageColor(String faceMessageTextColor) {
    this.tipsMessageColor = faceMessageTextColor;
  }

  public void setFaceLivenessFont(Integer faceLivenessFont) {
    // Stores a font resource id as given, like the gif setters.
    this.livenessFont = faceLivenessFont;
  }

  public void setGestureTextSize(Integer gestureTextSize) {
    // Any Integer is stored, including zero or negative sizes, and no range is enforced here.
    this.gestureTextSize = gestureTextSize;
  }

  public void setFaceTipsExitMessageTextSize(Integer faceTipsExitMessageTextSize) {
    this.tipsExitMessageTextSize = faceTipsExitMessageTextSize;
  }

  public void setFaceTipsTooCloseMessageTextSize(Integer faceTooCloseMessageTextSize) {
    this.tipsTooCloseMessageTextSize = faceTooCloseMessageTextSize;
  }

  public void setFaceSuccessMessageTextSize(Integer faceSuccessMessageTextSize) {
    this.successMessageTextSize = faceSuccessMessageTextSize;
  }
}
