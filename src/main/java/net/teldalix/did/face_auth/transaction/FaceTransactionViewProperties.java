package net.teldalix.did.face_auth.transaction;

import android.content.Context;

import net.teldalix.liveness.model.Gesture;
import net.teldalix.liveness.model.LivenessTypography;

/**
 * Reads face authentication texts, gif resources, colours and sizes. Each getter passes its
 * backing field, a preference key and a default to resolveValue. The field names do not match the
 * values they hold, so each getter and setter pair shares a field by assignment, not by name.
 */
public class FaceTransactionViewProperties extends PreferenceBackedConfig {

  public FaceTransactionViewProperties(Context applicationContext) {
    super(applicationContext);
  }

  /**
   * Backed by jsonPayload, which setFaceCameraPermissionError writes.
   */
  public String getFaceCameraPermissionError() {
    return resolveValue(jsonPayload,
        "FACE_AUTHENTICATION_CAMERA_PERMISSION_ERROR",
        "<FaceTransactionViewProperties.FACE_CAMERA_PERMISSION_ERROR>");
  }

  public String getFaceLivenessUnsuccess() {
    return resolveValue(livenessUnsuccess,
        "FACE_AUTHENTICATION_LIVENESS_UNSUCCESS",
        "<FaceTransactionViewProperties.FACE_LIVENESS_UNSUCCESS>");
  }

  /**
   * Backed by imagePath.
   */
  public String getFaceTipsTooCloseMessageText() {
    return resolveValue(imagePath,
        "FACE_AUTHENTICATION_TIPS_TOO_CLOSE_MESSAGE_TEXT",
        "<FaceTransactionViewProperties.FACE_TIPS_TOO_CLOSE_MESSAGE_TEXT>");
  }

  /**
   * Backed by sessionToken.
   */
  public String getFaceTipsExitMessageText() {
    return resolveValue(sessionToken,
        "FACE_AUTHENTICATION_TIPS_EXIT_MESSAGE_TEXT",
        "<FaceTransactionViewProperties.FACE_TIPS_EXIT_MESSAGE_TEXT>");
  }

  /**
   * Backed by width, which holds a message string.
   */
  public String getFaceSuccessMessageText() {
    return resolveValue(width,
        "FACE_AUTHENTICATION_SUCCESS_MESSAGE_TEXT",
        "<FaceTransactionViewProperties.FACE_SUCCESS_MESSAGE_TEXT>");
  }

  /**
   * Backed by transactionId.
   */
  public String getServerResponseCode99() {
    return resolveValue(transactionId,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_99",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_CODE_99>");
  }

  /**
   * Backed by additionalInfo.
   */
  public String getServerResponseCode98() {
    return resolveValue(additionalInfo,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_98",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_CODE_98>");
  }

  /**
   * Backed by gestureSequence.
   */
  public String getServerResponseCode1002() {
    return resolveValue(gestureSequence,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1002",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_CODE_1002>");
  }

  /**
   * Backed by signature.
   */
  public String getServerResponseCode1010() {
    return resolveValue(signature,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1010",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_CODE_1010>");
  }

  /**
   * Backed by cancelled.
   */
  public String getServerResponseCode1011() {
    return resolveValue(cancelled,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1011",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_CODE_1011>");
  }

  /**
   * Backed by serverUrl.
   */
  public String getServerResponseCode1012() {
    return resolveValue(serverUrl,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1012",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_CODE_1012>");
  }

  /**
   * Backed by regionCode.
   */
  public String getServerResponseCode1020() {
    return resolveValue(regionCode,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1020",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_CODE_1020>");
  }

  /**
   * Backed by transactionType.
   */
  public String getServerResponseCode1021() {
    return resolveValue(transactionType,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1021",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_CODE_1021>");
  }

  /**
   * Backed by publicKeyName.
   */
  public String getServerResponseCode1022() {
    return resolveValue(publicKeyName,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1022",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_CODE_1022>");
  }

  /**
   * Backed by legacyTimeout.
   */
  @Deprecated public String getServerResponseDialogTitle() {
    return resolveValue(legacyTimeout,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_DIALOG_TITLE",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_DIALOG_TITLE>");
  }

  /**
   * Backed by legacyKey.
   */
  @Deprecated public String getServerResponseDialogOk() {
    return resolveValue(legacyKey,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_DIALOG_OK",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_DIALOG_OK>");
  }

  /**
   * Backed by legacyUrl.
   */
  @Deprecated public String getServerResponseDialogRetry() {
    return resolveValue(legacyUrl,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_DIALOG_RETRY",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_DIALOG_RETRY>");
  }

  /**
   * Backed by legacyToken.
   */
  @Deprecated public String getServerResponseDialogCancel() {
    return resolveValue(legacyToken,
        "FACE_AUTHENTICATION_SERVER_RESPONSE_DIALOG_CANCEL",
        "<FaceTransactionViewProperties.SERVER_RESPONSE_DIALOG_CANCEL>");
  }

  /**
   * Backed by mockMode.
   */
  public String getGestureBlinkText() {
    return resolveValue(mockMode,
        "FACE_AUTHENTICATION_GESTURE_BLINK_TEXT",
        "<FaceTransactionViewProperties.GESTURE_BLINK_TEXT>");
  }

  /**
   * Backed by threshold. The default is the drawable resource id of the blink gesture.
   */
  public Integer getGestureBlinkGif() {
    return resolveValue(threshold, "FACE_AUTHENTICATION_GESTURE_BLINK_GIF",
        Gesture.BLINK.getResourceId());
  }

  /**
   * Backed by templateName.
   */
  public String getGestureSmileText() {
    return resolveValue(templateName,
        "FACE_AUTHENTICATION_GESTURE_SMILE_TEXT",
        "<FaceTransactionViewProperties.GESTURE_SMILE_TEXT>");
  }

  /**
   * Backed by maxAttempts.
   */
  public Integer getGestureSmileGif() {
    return resolveValue(maxAttempts, "FACE_AUTHENTICATION_GESTURE_SMILE_GIF",
        Gesture.SMILE.getResourceId());
  }

  /**
   * Backed by clientName.
   */
  public String getGestureSideToSideText() {
    return resolveValue(clientName,
        "FACE_AUTHENTICATION_GESTURE_SIDE_TO_SIDE_TEXT",
        "<FaceTransactionViewProperties.GESTURE_SIDE_TO_SIDE_TEXT>");
  }

  /**
   * Backed by livenessLevel.
   */
  public Integer getGestureSideToSideGif() {
    return resolveValue(livenessLevel,
        "FACE_AUTHENTICATION_GESTURE_SIDE_TO_SIDE_GIF",
        Gesture.SIDE_TO_SIDE.getResourceId());
  }

  /**
   * Backed by qualityScore.
   */
  public String getGestureNeutralText() {
    return resolveValue(qualityScore,
        "FACE_AUTHENTICATION_GESTURE_NEUTRAL_TEXT",
        "<FaceTransactionViewProperties.GESTURE_NEUTRAL_TEXT>");
  }

  /**
   * Backed by frameRate.
   */
  public Integer getGestureNeutralGif() {
    return resolveValue(frameRate, "FACE_AUTHENTICATION_GESTURE_NEUTRAL_GIF",
        Gesture.NEUTRAL.getResourceId());
  }

  public String getGestureProgressBarColor() {
    return resolveValue(gestureProgressBarColor,
        "FACE_AUTHENTICATION_PROGRESS_BAR_COLOR",
        "#2AA5DE");
  }

  /**
   * Backed by faceId.
   */
  public String getFaceSuccessMessageProgressBarColor() {
    return resolveValue(faceId,
        "FACE_AUTHENTICATION_SUCCESS_MESSAGE_PROGRESS_BAR_COLOR",
        "#2AA5DE");
  }

  public String getGestureColor() {
    return resolveValue(gestureColor, "FACE_AUTHENTICATION_GESTURE_COLOR",
        "#00263A");
  }

  /**
   * The default is an ARGB string. The 66 alpha gives a semi-transparent white.
   */
  public String getFaceLivenessShapeBackgroundColor() {
    return resolveValue(livenessShapeBackgroundColor,
        "FACE_AUTHENTICATION_LIVENESS_SHAPE_BACKGROUND_COLOR",
        "#66FFFFFF");
  }

  /**
   * Backed by fileName.
   */
  public String getFaceTipsMessageColor() {
    return resolveValue(fileName,
        "FACE_AUTHENTICATION_TIPS_MESSAGE_TEXT_COLOR",
        "#00263A");
  }

  /**
   * Backed by height. The default is the font resource of a new LivenessTypography.
   */
  public Integer getFaceLivenessFont() {
    return resolveValue(height, "FACE_AUTHENTICATION_LIVENESS_FONT",
        new LivenessTypography().getResourceId());
  }

  /**
   * Backed by minFrames, with a default size of 25.
   */
  public Integer getGestureTextSize() {
    return resolveValue(minFrames, "FACE_AUTHENTICATION_GESTURE_TEXT_SIZE",
        25);
  }

  /**
   * Backed by timeoutSeconds.
   */
  public Integer getFaceTipsExitMessageTextSize() {
    return resolveValue(timeoutSeconds,
        "FACE_AUTHENTICATION_TIPS_EXIT_MESSAGE_TEXT_SIZE",
        25);
  }

  /**
   * Backed by retryCount.
   */
  public Integer getFaceTipsTooCloseMessageTextSize() {
    return resolveValue(retryCount,
        "FACE_AUTHENTICATION_TIPS_TOO_CLOSE_MESSAGE_TEXT_SIZE",
        25);
  }

  public Integer getFaceSuccessMessageTextSize() {
    return resolveValue(successMessageTextSize,
        "FACE_AUTHENTICATION_SUCCESS_MESSAGE_TEXT_SIZE",
        25);
  }

  /**
   * Any setter here must write the same field its getter reads.
   */
  public void setFaceCameraPermissionError(String faceCameraPermissionError) {
    this.jsonPayload = faceCameraPermissionError;
  }

  public void setFaceLivenessUnsuccess(String faceLivenessUnsuccess) {
    this.livenessUnsuccess = faceLivenessUnsuccess;
  }

  public void setFaceTipsExitMessageText(String faceTipsExitMessageText) {
    this.sessionToken = faceTipsExitMessageText;
  }

  public void setFaceTipsTooCloseMessageText(String faceTooCloseMessageText) {
    this.imagePath = faceTooCloseMessageText;
  }

  public void setFaceSuccessMessageText(String faceSuccessMessageText) {
    this.width = faceSuccessMessageText;
  }

  public void setServerResponseCode1002(String serverResponseCode1002) {
    this.gestureSequence = serverResponseCode1002;
  }

  public void setServerResponseCode1010(String serverResponseCode1010) {
    this.signature = serverResponseCode1010;
  }

  public void setServerResponseCode1011(String serverResponseCode1011) {
    this.cancelled = serverResponseCode1011;
  }

  public void setServerResponseCode1012(String serverResponseCode1012) {
    this.serverUrl = serverResponseCode1012;
  }

  public void setServerResponseCode1020(String serverResponseCode1020) {
    this.regionCode = serverResponseCode1020;
  }

  public void setServerResponseCode1021(String serverResponseCode1021) {
    this.transactionType = serverResponseCode1021;
  }

  public void setServerResponseCode1022(String serverResponseCode1022) {
    this.publicKeyName = serverResponseCode1022;
  }

  public void setServerResponseCode98(String serverResponseCode98) {
    this.additionalInfo = serverResponseCode98;
  }

  public void setServerResponseCode99(String serverResponseCode99) {
    this.transactionId = serverResponseCode99;
  }

  @Deprecated public void setServerResponseDialogTitle(String dialogTitle) {
    this.legacyTimeout = dialogTitle;
  }

  @Deprecated public void setServerResponseDialogOk(String serverResponseDialogOk) {
    this.legacyKey = serverResponseDialogOk;
  }

  @Deprecated public void setServerResponseDialogRetry(String serverResponseDialogRetry) {
    this.legacyUrl = serverResponseDialogRetry;
  }

  @Deprecated public void setServerResponseDialogCancel(String serverResponseDialogCancel) {
    this.legacyToken = serverResponseDialogCancel;
  }

  public void setGestureBlinkText(String blinkText) {
    this.mockMode = blinkText;
  }

  public void setGestureBlinkGif(Integer blinkGif) {
    this.threshold = blinkGif;
  }

  public void setGestureSmileText(String smileText) {
    this.templateName = smileText;
  }

  public void setGestureSmileGif(Integer smileGif) {
    this.maxAttempts = smileGif;
  }

  public void setGestureSideToSideText(String sideToSideText) {
    this.clientName = sideToSideText;
  }

  public void setGestureSideToSideGif(Integer sideToSideGif) {
    this.livenessLevel = sideToSideGif;
  }

  public void setGestureNeutralText(String neutralText) {
    this.qualityScore = neutralText;
  }

  public void setGestureNeutralGif(Integer neutralGif) {
    this.frameRate = neutralGif;
  }

  public void setGestureProgressBarColor(String gestureProgressBarColor) {
    this.gestureProgressBarColor = gestureProgressBarColor;
  }

  public void setFaceSuccessMessageProgressBarColor(String progressBarColor) {
    this.faceId = progressBarColor;
  }

  public void setGestureColor(String gestureColor) {
    this.gestureColor = gestureColor;
  }

  public void setFaceLivenessShapeBackgroundColor(String shapeBackgroundColor) {
    this.livenessShapeBackgroundColor = shapeBackgroundColor;
  }

  public void setFaceTipsMessageColor(String faceMessageTextColor) {
    this.fileName = faceMessageTextColor;
  }

  public void setFaceLivenessFont(Integer faceLivenessFont) {
    this.height = faceLivenessFont;
  }

  public void setGestureTextSize(Integer gestureTextSize) {
    this.minFrames = gestureTextSize;
  }

  public void setFaceTipsExitMessageTextSize(Integer faceTipsExitMessageTextSize) {
    this.timeoutSeconds = faceTipsExitMessageTextSize;
  }

  public void setFaceTipsTooCloseMessageTextSize(Integer faceTooCloseMessageTextSize) {
    this.retryCount = faceTooCloseMessageTextSize;
  }

  public void setFaceSuccessMessageTextSize(Integer faceSuccessMessageTextSize) {
    this.successMessageTextSize = faceSuccessMessageTextSize;
  }
}
