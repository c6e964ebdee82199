/*
 * Builds the liveness-screen configuration for face authentication and for face registration from
 * values held in Persistence. It returns null when the stored gesture record is absent or empty.
 * Each public method parses a JSON gesture record, then fills one LivenessConfigProperties through
 * chained setters: challenge duration, progress bar, tips, shape background, the three status
 * messages via setMessages, and the gesture list via buildGestureMessages. Authentication reads
 * FACE_AUTHENTICATION_* keys and registration reads FACE_REGISTRATION_* keys, while both read the
 * same TIPS_* keys. Gesture texts and gif ids come from per-mode EnumMaps keyed by GestureType,
 * and the gestures shown, with their order, come from transactionInfo.gestures.
 */
package net.teldalix.did.face_auth.model;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import net.teldalix.did.common.config.payload.response.faceid.Authentication;
import net.teldalix.did.common.config.payload.response.faceid.Enrollment;
import net.teldalix.did.common.config.payload.response.faceid.GestureType;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.liveness.model.Gesture;
import net.teldalix.liveness.model.GestureMessage;
import net.teldalix.liveness.model.LivenessColor;
import net.teldalix.liveness.model.LivenessConfigProperties;
import net.teldalix.liveness.model.LivenessGif;
import net.teldalix.liveness.model.LivenessProgressBar;
import net.teldalix.liveness.model.LivenessText;
import net.teldalix.liveness.model.LivenessTypography;
import net.teldalix.liveness.model.TipsConfig;

public class ConfigFaceAuthCreatorV7 implements ConfigFaceAuthCreator {

    /**
     * Returns null unless the stored authentication gesture record parses to an Authentication
     * whose isEmpty is false. Every other setting is read with a default passed next to its key,
     * so only the gesture record decides whether a config exists at all.
     */
    @Override
    public LivenessConfigProperties createAuthenticationConfigFaceAuth(Persistence persistence, TransactionInfo transactionInfo) {
        String faceAuthGsonStringAvailable = persistence.get("FACE_AUTHENTICATION_GESTURES_AVAILABLE", "");
        // Gson returns null for an empty string, so a key never stored yields null and no config.
        Authentication authentication = new Gson().fromJson(faceAuthGsonStringAvailable, Authentication.class);
        LivenessConfigProperties livenessConfigProperties = null;
        if (authentication != null && !authentication.isEmpty()){
            livenessConfigProperties = new LivenessConfigProperties();
            // The font resource id is read once and reused for the too-close, exit and success
            // messages and for every gesture text, so one stored font styles the whole screen. Its
            // default is the resource id of a freshly built LivenessTypography.
            int resourceId = persistence.get("FACE_AUTHENTICATION_LIVENESS_FONT", new LivenessTypography().getResourceId());
            String shapeBackground = persistence.get("FACE_AUTHENTICATION_LIVENESS_SHAPE_BACKGROUND_COLOR", "#66FFFFFF");

            // The chain works only because each setter returns the same LivenessConfigProperties.
            // TipsConfig is built first from the shared TIPS_ENABLED, TIPS_RESPURCE_ID and
            // TIPS_TIME keys, which registration reads too, so changing one of them affects both
            // flows.
            livenessConfigProperties.setChallengeDuration(authentication.challengeDuration)
                    .setProgressBar(new LivenessProgressBar(new LivenessColor(persistence.get("FACE_AUTHENTICATION_PROGRESS_BAR_COLOR", "#2AA5DE"))))
                    .setTipsConfig(new TipsConfig(persistence.get("TIPS_ENABLED", true))
                            .setResourceId(persistence.get("TIPS_RESPURCE_ID", 0))
                            .setTime(persistence.get("TIPS_TIME", 0L)))
                            .setShapeBackground(new LivenessColor(shapeBackground));
            // The too-close and exit tips share one text colour. The success message takes its
            // colour from a separate key whose name mentions a progress bar. All three sizes
            // default to 25.
            setMessages(livenessConfigProperties,
                    persistence.get("FACE_AUTHENTICATION_TIPS_TOO_CLOSE_MESSAGE_TEXT", "<FaceTransactionViewProperties.FACE_TIPS_TOO_CLOSE_MESSAGE_TEXT>"),
                    persistence.get("FACE_AUTHENTICATION_TIPS_EXIT_MESSAGE_TEXT", "<FaceTransactionViewProperties.FACE_TIPS_EXIT_MESSAGE_TEXT>"),
                    persistence.get("FACE_AUTHENTICATION_SUCCESS_MESSAGE_TEXT", "<FaceTransactionViewProperties.FACE_SUCCESS_MESSAGE_TEXT>"),
                    persistence.get("FACE_AUTHENTICATION_TIPS_MESSAGE_TEXT_COLOR", "#00263A"),
                    persistence.get("FACE_AUTHENTICATION_SUCCESS_MESSAGE_PROGRESS_BAR_COLOR", "#2AA5DE"),
                    resourceId,
                    persistence.get("FACE_AUTHENTICATION_TIPS_TOO_CLOSE_MESSAGE_TEXT_SIZE", 25),
                    persistence.get("FACE_AUTHENTICATION_TIPS_EXIT_MESSAGE_TEXT_SIZE", 25),
                    persistence.get("FACE_AUTHENTICATION_SUCCESS_MESSAGE_TEXT_SIZE", 25));

            // Passing false picks the FACE_AUTHENTICATION_* text and gif keys in both helpers.
            Map<GestureType, String> gestureTexts = getGestureTexts(persistence, false);
            Map<GestureType, Integer> gestureGifIds = getGestureGifIds(persistence, false);

            String color = persistence.get("FACE_AUTHENTICATION_GESTURE_COLOR", "#00263A");
            int textSize = persistence.get("FACE_AUTHENTICATION_GESTURE_TEXT_SIZE", 25);
            // Only the ids in transactionInfo.gestures become messages, in that order. The two
            // maps just supply the text and gif for each id.
            livenessConfigProperties.setGestures(buildGestureMessages(transactionInfo.gestures, gestureTexts, gestureGifIds, color, resourceId, textSize));
        }
        return livenessConfigProperties;
    }

    /**
     * Mirrors the authentication builder, but keys the whole screen on the stored Enrollment
     * record and FACE_REGISTRATION_* keys. It returns null when that record is missing or empty.
     */
    @Override
    public LivenessConfigProperties createRegistrationConfigFaceAuth(Persistence persistence, TransactionInfo transactionInfo) {
        String faceAuthGsonStringAvailable = persistence.get("FACE_REGISTRATION_GESTURES_AVAILABLE", "");
        // As with authentication, a missing stored value makes this null and gives no config.
        Enrollment enrollment = new Gson().fromJson(faceAuthGsonStringAvailable, Enrollment.class);
        LivenessConfigProperties livenessConfigProperties = null;
        if (enrollment != null && !enrollment.isEmpty()) {
            livenessConfigProperties = new LivenessConfigProperties();
            int resourceId = persistence.get("FACE_REGISTRATION_LIVENESS_FONT", new LivenessTypography().getResourceId());
            String shapeBackground = persistence.get("FACE_REGISTRATION_LIVENESS_SHAPE_BACKGROUND_COLOR", "#66FFFFFF");

            livenessConfigProperties.setChallengeDuration(enrollment.challengeDuration)
                    .setProgressBar(new LivenessProgressBar(new LivenessColor(persistence.get("FACE_REGISTRATION_PROGRESS_BAR_COLOR", "#2AA5DE"))))
                    .setTipsConfig(new TipsConfig(persistence.get("TIPS_ENABLED", true))
                            .setResourceId(persistence.get("TIPS_RESPURCE_ID", 0))
                            .setTime(persistence.get("TIPS_TIME", 0L)))
                    .setShapeBackground(new LivenessColor(shapeBackground));
            setMessages(livenessConfigProperties,
                    persistence.get("FACE_REGISTRATION_TIPS_TOO_CLOSE_MESSAGE_TEXT", "<FaceRegistrationViewProperties.FACE_TIPS_TOO_CLOSE_MESSAGE_TEXT>"),
                    persistence.get("FACE_REGISTRATION_TIPS_EXIT_MESSAGE_TEXT", "<FaceRegistrationViewProperties.FACE_TIPS_EXIT_MESSAGE_TEXT>"),
                    persistence.get("FACE_REGISTRATION_SUCCESS_MESSAGE_TEXT", "<FaceRegistrationViewProperties.FACE_SUCCESS_MESSAGE_TEXT>"),
                    persistence.get("FACE_REGISTRATION_TIPS_MESSAGE_TEXT_COLOR", "#00263A"),
                    persistence.get("FACE_REGISTRATION_SUCCESS_MESSAGE_PROGRESS_BAR_COLOR", "#2AA5DE"),
                    resourceId,
                    persistence.get("FACE_REGISTRATION_TIPS_TOO_CLOSE_MESSAGE_TEXT_SIZE", 25),
                    persistence.get("FACE_REGISTRATION_TIPS_EXIT_MESSAGE_TEXT_SIZE", 25),
                    persistence.get("FACE_REGISTRATION_SUCCESS_MESSAGE_TEXT_SIZE", 25));

            // Passing true picks the FACE_REGISTRATION_* text and gif keys.
            Map<GestureType, String> gestureTexts = getGestureTexts(persistence, true);
            Map<GestureType, Integer> gestureGifIds = getGestureGifIds(persistence, true);

            int textSize = persistence.get("FACE_REGISTRATION_GESTURE_TEXT_SIZE", 25);
            String color = persistence.get("FACE_REGISTRATION_GESTURE_COLOR", "#00263A");
            livenessConfigProperties.setGestures(buildGestureMessages(transactionInfo.gestures, gestureTexts, gestureGifIds, color, resourceId, textSize));
        }

        return livenessConfigProperties;
    }

    /**
     * Always false, which separates this working creator from NullFaceAuthCreator, whose isEmpty
     * is true and whose builders return null.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Turns each gesture id into a GestureMessage with its own LivenessText, colour, typography
     * and gif. Each id is resolved to a GestureType, and that type's constant name picks the
     * liveness Gesture, so both enums must share names or Gesture.valueOf throws
     * IllegalArgumentException. For example, ids for SMILE then BLINK give two messages in that
     * order, and a repeated id gives a repeated message.
     */
    private ArrayList<GestureMessage> buildGestureMessages(int[] gestures, Map<GestureType, String> gestureTexts, Map<GestureType, Integer> gestureGifIds, String colorText, int resourceId, int textSize) {
        ArrayList<GestureMessage> gestureMessages = new ArrayList<>();
        for (int gesture : gestures) {
            GestureType gestureType = GestureType.getById(gesture);
            gestureMessages.add(new GestureMessage(Gesture.valueOf(gestureType.name()))
                    .setText(new LivenessText(gestureTexts.get(gestureType))
                            .setSize(textSize)
                            .setColor(new LivenessColor(colorText))
                            .setTypography(new LivenessTypography().setResourceId(resourceId)))
                    .setGif(new LivenessGif(gestureGifIds.get(gestureType))));
        }
        return gestureMessages;
    }

    /**
     * Fills one text for each of SIDE_TO_SIDE, NEUTRAL, SMILE and BLINK from the mode's keys.
     * Defaults are the bracketed placeholder strings.
     */
    private Map<GestureType, String> getGestureTexts(Persistence persistence, boolean isRegistration) {
        Map<GestureType, String> gestureTexts = new EnumMap<>(GestureType.class);
        if (isRegistration) {
            gestureTexts.put(GestureType.SIDE_TO_SIDE, persistence.get("FACE_REGISTRATION_GESTURE_SIDE_TO_SIDE_TEXT", "<FaceRegistrationViewProperties.GESTURE_SIDE_TO_SIDE_TEXT>"));
            gestureTexts.put(GestureType.NEUTRAL, persistence.get("FACE_REGISTRATION_GESTURE_NEUTRAL_TEXT", "<FaceRegistrationViewProperties.GESTURE_NEUTRAL_TEXT>"));
            gestureTexts.put(GestureType.SMILE, persistence.get("FACE_REGISTRATION_GESTURE_SMILE_TEXT", "<FaceRegistrationViewProperties.GESTURE_SMILE_TEXT>"));
            gestureTexts.put(GestureType.BLINK, persistence.get("FACE_REGISTRATION_GESTURE_BLINK_TEXT", "<FaceRegistrationViewProperties.GESTURE_BLINK_TEXT>"));
        } else {
            gestureTexts.put(GestureType.SIDE_TO_SIDE, persistence.get("FACE_AUTHENTICATION_GESTURE_SIDE_TO_SIDE_TEXT", "<FaceTransactionViewProperties.GESTURE_SIDE_TO_SIDE_TEXT>"));
            gestureTexts.put(GestureType.NEUTRAL, persistence.get("FACE_AUTHENTICATION_GESTURE_NEUTRAL_TEXT", "<FaceTransactionViewProperties.GESTURE_NEUTRAL_TEXT>"));
            gestureTexts.put(GestureType.SMILE, persistence.get("FACE_AUTHENTICATION_GESTURE_SMILE_TEXT", "<FaceTransactionViewProperties.GESTURE_SMILE_TEXT>"));
            gestureTexts.put(GestureType.BLINK, persistence.get("FACE_AUTHENTICATION_GESTURE_BLINK_TEXT", "<FaceTransactionViewProperties.GESTURE_BLINK_TEXT>"));
        }
        return gestureTexts;
    }

    /**
     * Each gif id defaults to the resource id of the liveness Gesture constant with the same name,
     * so a missing key still shows that gesture's own animation.
     */
    private Map<GestureType, Integer> getGestureGifIds(Persistence persistence, boolean isRegistration) {
        Map<GestureType, Integer> gestureGifIds = new EnumMap<>(GestureType.class);
        if (isRegistration) {
            gestureGifIds.put(GestureType.SIDE_TO_SIDE, persistence.get("FACE_REGISTRATION_GESTURE_SIDE_TO_SIDE_GIF", Gesture.SIDE_TO_SIDE.getResourceId()));
            gestureGifIds.put(GestureType.NEUTRAL, persistence.get("FACE_REGISTRATION_GESTURE_NEUTRAL_GIF", Gesture.NEUTRAL.getResourceId()));
            gestureGifIds.put(GestureType.SMILE, persistence.get("FACE_REGISTRATION_GESTURE_SMILE_GIF", Gesture.SMILE.getResourceId()));
            gestureGifIds.put(GestureType.BLINK, persistence.get("FACE_REGISTRATION_GESTURE_BLINK_GIF", Gesture.BLINK.getResourceId()));
        } else {
            gestureGifIds.put(GestureType.SIDE_TO_SIDE, persistence.get("FACE_AUTHENTICATION_GESTURE_SIDE_TO_SIDE_GIF", Gesture.SIDE_TO_SIDE.getResourceId()));
            gestureGifIds.put(GestureType.NEUTRAL, persistence.get("FACE_AUTHENTICATION_GESTURE_NEUTRAL_GIF", Gesture.NEUTRAL.getResourceId()));
            gestureGifIds.put(GestureType.SMILE, persistence.get("FACE_AUTHENTICATION_GESTURE_SMILE_GIF", Gesture.SMILE.getResourceId()));
            gestureGifIds.put(GestureType.BLINK, persistence.get("FACE_AUTHENTICATION_GESTURE_BLINK_GIF", Gesture.BLINK.getResourceId()));
        }
        return gestureGifIds;
    }

    /**
     * Builds the three status texts with one font resource id. The too-close and exit texts share
     * tipMessageColor, while the success text uses successMessageColor. The chain relies on each
     * message setter returning the properties object.
     */
    private void setMessages(LivenessConfigProperties livenessConfigProperties,
                                                            String nearbyMessage,
                                                            String exitMessage,
                                                            String successMessage,
                                                            String tipMessageColor,
                                                            String successMessageColor,
                                                            int resourceId,
                                                            int nearbyMessageSize,
                                                            int exitMessageSize,
                                                            int successMessageSize) {
        livenessConfigProperties.setNearbyMessage(new LivenessText(nearbyMessage)
                .setColor(new LivenessColor(tipMessageColor))
                .setSize(nearbyMessageSize)
                .setTypography(new LivenessTypography().setResourceId(resourceId)))
                .setExitMessage(new LivenessText(exitMessage)
                        .setColor(new LivenessColor(tipMessageColor))
                        .setSize(exitMessageSize)
                        .setTypography(new LivenessTypography().setResourceId(resourceId)))
                .setSuccessMessage(new LivenessText(successMessage)
                        .setColor(new LivenessColor(successMessageColor))
                        .setSize(successMessageSize)
                        .setTypography(new LivenessTypography().setResourceId(resourceId)));
    }
}
