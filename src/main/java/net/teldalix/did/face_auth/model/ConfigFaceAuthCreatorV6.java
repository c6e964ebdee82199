/*
 * Builds liveness-check screen configurations for face authentication and face registration from
 * values held in Persistence. Each public method reads a stored JSON gesture setup, parses it with
 * Gson, and returns null when nothing usable is stored. Otherwise it fills progress bar, tips,
 * background and message styling from stored keys, falling back to fixed defaults. Gesture texts
 * and gif ids are loaded into per-type maps, and buildGestureMessages turns the configured
 * gestures into styled messages. The two flows differ mainly in key prefixes and placeholder
 * defaults, while the tips enable, resource and time keys are shared.
 */
package net.teldalix.did.face_auth.model;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.teldalix.did.common.config.payload.response.faceid.Authentication;
import net.teldalix.did.common.config.payload.response.faceid.Enrollment;
import net.teldalix.did.common.config.payload.response.faceid.Gesture;
import net.teldalix.did.common.config.payload.response.faceid.GestureType;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.liveness.model.GestureMessage;
import net.teldalix.liveness.model.LivenessColor;
import net.teldalix.liveness.model.LivenessConfigProperties;
import net.teldalix.liveness.model.LivenessGif;
import net.teldalix.liveness.model.LivenessProgressBar;
import net.teldalix.liveness.model.LivenessText;
import net.teldalix.liveness.model.LivenessTypography;
import net.teldalix.liveness.model.TipsConfig;

public class ConfigFaceAuthCreatorV6 implements ConfigFaceAuthCreator {

    /**
     * Turns the configured gestures into styled messages in list order, adds a blink message when
     * useBlink is set, and then moves the neutral message last. For example, gestures [NEUTRAL,
     * SMILE] with blink on give [NEUTRAL, SMILE, BLINK], which becomes [SMILE, BLINK, NEUTRAL]. A
     * BLINK entry in gestures combined with useBlink yields two blink messages.
     */
    private ArrayList<GestureMessage> buildGestureMessages(
            List<Gesture> gestures,
            Map<GestureType, String> texts,
            Map<GestureType, Integer> gifs,
            String textColor,
            int fontResourceId,
            int textSize,
            boolean useBlink
    ) {
        ArrayList<GestureMessage> messages = new ArrayList<>();

        // gestures must be non-null, because the for-each loop dereferences it. Each config
        // GestureType is matched to the liveness Gesture by enum name, so valueOf throws
        // IllegalArgumentException when the liveness enum lacks that name. The gif lookup returns
        // an Integer that is unboxed to int, so a type missing from gifs throws
        // NullPointerException.
        for (Gesture gesture : gestures) {
            messages.add(createGestureMessage(
                    net.teldalix.liveness.model.Gesture.valueOf(gesture.selfieGestureType.name()),
                    texts.get(gesture.selfieGestureType),
                    gifs.get(gesture.selfieGestureType),
                    textColor,
                    fontResourceId,
                    textSize
            ));
        }

        // Blink comes from the separate blink flag rather than from the gesture list, and it
        // always follows every listed gesture.
        if (useBlink) {
            GestureType type = GestureType.BLINK;
            messages.add(createGestureMessage(
                    net.teldalix.liveness.model.Gesture.valueOf(type.name()),
                    texts.get(type),
                    gifs.get(type),
                    textColor,
                    fontResourceId,
                    textSize
            ));
        }

        // This runs after blink is appended, so neutral ends up after blink as well.
        moveNeutralToEnd(messages);
        return messages;
    }

    /**
     * Resolves one gif resource id per gesture type. A stored override under the REGISTRATION or
     * AUTHENTICATION key is preferred, and the liveness Gesture's own resource id is the fallback.
     * Only SIDE_TO_SIDE, NEUTRAL, SMILE and BLINK are filled.
     */
    private Map<GestureType, Integer> loadGestureResourceIds(Persistence persistence, boolean isRegistration) {
        Map<GestureType, Integer> map = new EnumMap<>(GestureType.class);

        if (isRegistration) {
            map.put(GestureType.SIDE_TO_SIDE, persistence.get("FACE_REGISTRATION_GESTURE_SIDE_TO_SIDE_GIF", net.teldalix.liveness.model.Gesture.SIDE_TO_SIDE.getResourceId()));
            map.put(GestureType.NEUTRAL, persistence.get("FACE_REGISTRATION_GESTURE_NEUTRAL_GIF", net.teldalix.liveness.model.Gesture.NEUTRAL.getResourceId()));
            map.put(GestureType.SMILE, persistence.get("FACE_REGISTRATION_GESTURE_SMILE_GIF", net.teldalix.liveness.model.Gesture.SMILE.getResourceId()));
            map.put(GestureType.BLINK, persistence.get("FACE_REGISTRATION_GESTURE_BLINK_GIF", net.teldalix.liveness.model.Gesture.BLINK.getResourceId()));
        } else {
            map.put(GestureType.SIDE_TO_SIDE, persistence.get("FACE_AUTHENTICATION_GESTURE_SIDE_TO_SIDE_GIF", net.teldalix.liveness.model.Gesture.SIDE_TO_SIDE.getResourceId()));
            map.put(GestureType.NEUTRAL, persistence.get("FACE_AUTHENTICATION_GESTURE_NEUTRAL_GIF", net.teldalix.liveness.model.Gesture.NEUTRAL.getResourceId()));
            map.put(GestureType.SMILE, persistence.get("FACE_AUTHENTICATION_GESTURE_SMILE_GIF", net.teldalix.liveness.model.Gesture.SMILE.getResourceId()));
            map.put(GestureType.BLINK, persistence.get("FACE_AUTHENTICATION_GESTURE_BLINK_GIF", net.teldalix.liveness.model.Gesture.BLINK.getResourceId()));
        }

        return map;
    }

    /**
     * Returns the last message whose gesture equals target, because the loop keeps scanning after
     * a match. Returns null when nothing matches or the list is empty.
     */
    private GestureMessage findGestureMessage(ArrayList<GestureMessage> messages, net.teldalix.liveness.model.Gesture target) {
        GestureMessage result = null;
        for (GestureMessage item : messages) {
            if (item.getGesture().equals(target)) {
                result = item;
            }
        }
        return result;
    }

    /**
     * Wraps one gesture with its instruction text and its gif resource. Every gesture gets the
     * same color, size and font, since the callers pass shared values.
     */
    private GestureMessage createGestureMessage(
            net.teldalix.liveness.model.Gesture type,
            String text,
            int gifRes,
            String textColor,
            int fontResourceId,
            int textSize
    ) {
        return new GestureMessage(type)
                .setText(new LivenessText(text)
                        .setSize(textSize)
                        .setColor(new LivenessColor(textColor))
                        .setTypography(new LivenessTypography().setResourceId(fontResourceId)))
                .setGif(new LivenessGif(gifRes));
    }

    /**
     * Removes the found neutral message and re-adds it so that it sits last. When there is no
     * neutral gesture, the list is left as it was, and only one neutral entry is ever moved.
     */
    private void moveNeutralToEnd(ArrayList<GestureMessage> messages) {
        GestureMessage neutralMessage = findGestureMessage(messages, net.teldalix.liveness.model.Gesture.NEUTRAL);
        if (neutralMessage != null) {
            messages.remove(neutralMessage);
            messages.add(neutralMessage);
        }
    }

    /**
     * Sets the too-close (nearby), exit and success texts through the config's chained setters.
     * The first two share textColor, the success text uses successColor, and all three use the
     * same font.
     */
    private void applyTipsMessages(
            LivenessConfigProperties config,
            String nearby,
            String exit,
            String success,
            String textColor,
            String successColor,
            int fontResourceId,
            int nearbySize,
            int exitSize,
            int successSize
    ) {
        config.setNearbyMessage(new LivenessText(nearby)
                        .setColor(new LivenessColor(textColor))
                        .setSize(nearbySize)
                        .setTypography(new LivenessTypography().setResourceId(fontResourceId)))
                .setExitMessage(new LivenessText(exit)
                        .setColor(new LivenessColor(textColor))
                        .setSize(exitSize)
                        .setTypography(new LivenessTypography().setResourceId(fontResourceId)))
                .setSuccessMessage(new LivenessText(success)
                        .setColor(new LivenessColor(successColor))
                        .setSize(successSize)
                        .setTypography(new LivenessTypography().setResourceId(fontResourceId)));
    }

    /**
     * Works like loadGestureResourceIds but for instruction texts. When no text is stored, the
     * value is an angle-bracketed placeholder naming the view property, chosen by the registration
     * flag.
     */
    private Map<GestureType, String> loadGestureTexts(Persistence persistence, boolean isRegistration) {
        Map<GestureType, String> texts = new EnumMap<>(GestureType.class);

        if (isRegistration) {
            texts.put(GestureType.SIDE_TO_SIDE,
                    persistence.get("FACE_REGISTRATION_GESTURE_SIDE_TO_SIDE_TEXT","<FaceRegistrationViewProperties.GESTURE_SIDE_TO_SIDE_TEXT>"));
            texts.put(GestureType.NEUTRAL,
                    persistence.get("FACE_REGISTRATION_GESTURE_NEUTRAL_TEXT","<FaceRegistrationViewProperties.GESTURE_NEUTRAL_TEXT>"));
            texts.put(GestureType.SMILE,
                    persistence.get("FACE_REGISTRATION_GESTURE_SMILE_TEXT","<FaceRegistrationViewProperties.GESTURE_SMILE_TEXT>"));
            texts.put(GestureType.BLINK,
                    persistence.get("FACE_REGISTRATION_GESTURE_BLINK_TEXT","<FaceRegistrationViewProperties.GESTURE_BLINK_TEXT>"));
        } else {
            texts.put(GestureType.SIDE_TO_SIDE,
                    persistence.get("FACE_AUTHENTICATION_GESTURE_SIDE_TO_SIDE_TEXT","<FaceTransactionViewProperties.GESTURE_SIDE_TO_SIDE_TEXT>"));
            texts.put(GestureType.NEUTRAL,
                    persistence.get("FACE_AUTHENTICATION_GESTURE_NEUTRAL_TEXT","<FaceTransactionViewProperties.GESTURE_NEUTRAL_TEXT>"));
            texts.put(GestureType.SMILE,
                    persistence.get("FACE_AUTHENTICATION_GESTURE_SMILE_TEXT","<FaceTransactionViewProperties.GESTURE_SMILE_TEXT>"));
            texts.put(GestureType.BLINK,
                    persistence.get("FACE_AUTHENTICATION_GESTURE_BLINK_TEXT","<FaceTransactionViewProperties.GESTURE_BLINK_TEXT>"));
        }

        return texts;
    }

    /**
     * Returns null when the stored gesture JSON is missing or empty, or when it parses to an empty
     * Authentication. A malformed value makes Gson throw JsonSyntaxException. Otherwise all
     * styling falls back to fixed defaults, such as text sizes of 25 and colors #00263A and
     * #2AA5DE.
     */
    @Override
    public LivenessConfigProperties createAuthenticationConfigFaceAuth(Persistence persistence, TransactionInfo transactionInfo) {
        String gesturesAuthAvailable = persistence.get("FACE_AUTHENTICATION_GESTURES_AVAILABLE", "");
        Authentication authentication = new Gson().fromJson(gesturesAuthAvailable, Authentication.class);

        LivenessConfigProperties livenessConfigProperties = null;
        // Gson yields null for an empty stored value
        boolean hasConfig = authentication != null && !authentication.isEmpty();

        if (hasConfig) {
            // One font resource, defaulting to a fresh LivenessTypography's id, is used by both
            // the tip messages and the gesture messages.
            int fontResource = persistence.get("FACE_AUTHENTICATION_LIVENESS_FONT", new LivenessTypography().getResourceId());
            String backgroundColor = persistence.get("FACE_AUTHENTICATION_LIVENESS_SHAPE_BACKGROUND_COLOR", "#66FFFFFF");
            // The tips enable, resource and time keys carry no AUTHENTICATION prefix, so the
            // registration flow reads the same values.
            livenessConfigProperties = new LivenessConfigProperties()
                    .setChallengeDuration(authentication.challengeDuration)
                    .setProgressBar(new LivenessProgressBar(new LivenessColor(persistence.get("FACE_AUTHENTICATION_PROGRESS_BAR_COLOR", "#2AA5DE"))))
                    .setTipsConfig(new TipsConfig(persistence.get("TIPS_ENABLED", true)).setResourceId(persistence.get("TIPS_RESPURCE_ID", 0)).setTime(persistence.get("TIPS_TIME", 0L)))
                    .setShapeBackground(new LivenessColor(backgroundColor));

            applyTipsMessages(livenessConfigProperties
                    ,persistence.get("FACE_AUTHENTICATION_TIPS_TOO_CLOSE_MESSAGE_TEXT","<FaceTransactionViewProperties.FACE_TIPS_TOO_CLOSE_MESSAGE_TEXT>")
                    , persistence.get("FACE_AUTHENTICATION_TIPS_EXIT_MESSAGE_TEXT","<FaceTransactionViewProperties.FACE_TIPS_EXIT_MESSAGE_TEXT>")
                    , persistence.get("FACE_AUTHENTICATION_SUCCESS_MESSAGE_TEXT","<FaceTransactionViewProperties.FACE_SUCCESS_MESSAGE_TEXT>")
                    , persistence.get("FACE_AUTHENTICATION_TIPS_MESSAGE_TEXT_COLOR", "#00263A")
                    , persistence.get("FACE_AUTHENTICATION_SUCCESS_MESSAGE_PROGRESS_BAR_COLOR", "#2AA5DE")
                    , fontResource
                    , persistence.get("FACE_AUTHENTICATION_TIPS_TOO_CLOSE_MESSAGE_TEXT_SIZE", 25)
                    , persistence.get("FACE_AUTHENTICATION_TIPS_EXIT_MESSAGE_TEXT_SIZE", 25)
                    , persistence.get("FACE_AUTHENTICATION_SUCCESS_MESSAGE_TEXT_SIZE", 25));
            // false selects the FACE_AUTHENTICATION keys and the transaction placeholders for
            // gesture texts and gifs.
            Map<GestureType, String> texts = loadGestureTexts(persistence,false);
            Map<GestureType, Integer> gifs = loadGestureResourceIds(persistence,false);

            List<Gesture> gestures = authentication.gestures;
            String textColor = persistence.get("FACE_AUTHENTICATION_GESTURE_COLOR", "#00263A");
            int textSize = persistence.get("FACE_AUTHENTICATION_GESTURE_TEXT_SIZE", 25);
            // A missing blink section counts as disabled.
            boolean useBlink = authentication.blink != null && authentication.blink.enabled;

            livenessConfigProperties.setGestures(buildGestureMessages(gestures, texts, gifs, textColor, fontResource, textSize, useBlink));

        }
        return livenessConfigProperties;
    }

    /**
     * Mirrors the authentication flow using FACE_REGISTRATION keys and registration placeholders.
     * It likewise returns null when the stored enrollment JSON is missing or empty, or when it
     * parses to an empty Enrollment.
     */
    @Override
    public LivenessConfigProperties createRegistrationConfigFaceAuth(Persistence persistence, TransactionInfo transactionInfo) {
        String enroll = persistence.get("FACE_REGISTRATION_GESTURES_AVAILABLE", "");
        Enrollment enrollment = new Gson().fromJson(enroll, Enrollment.class);
        LivenessConfigProperties livenessConfigProperties = null;
        // Gson yields null for an empty stored value
        boolean hasConfig = enrollment != null && !enrollment.isEmpty();

        if (hasConfig) {
            // The config is created before the chain so that applyTipsMessages and setGestures
            // below can extend the same instance.
            livenessConfigProperties = new LivenessConfigProperties();
            int fontResource = persistence.get("FACE_REGISTRATION_LIVENESS_FONT", new LivenessTypography().getResourceId());
            String backgroundColor = persistence.get("FACE_REGISTRATION_LIVENESS_SHAPE_BACKGROUND_COLOR", "#66FFFFFF");

            livenessConfigProperties.setChallengeDuration(enrollment.challengeDuration)
                    .setProgressBar(new LivenessProgressBar(new LivenessColor(persistence.get("FACE_REGISTRATION_PROGRESS_BAR_COLOR", "#2AA5DE"))))
                    .setTipsConfig(new TipsConfig(persistence.get("TIPS_ENABLED", true)).setResourceId(persistence.get("TIPS_RESPURCE_ID", 0)).setTime(persistence.get("TIPS_TIME", 0L)))
                    .setShapeBackground(new LivenessColor(backgroundColor));

            applyTipsMessages(livenessConfigProperties
                    , persistence.get("FACE_REGISTRATION_TIPS_TOO_CLOSE_MESSAGE_TEXT","<FaceRegistrationViewProperties.FACE_TIPS_TOO_CLOSE_MESSAGE_TEXT>")
                    , persistence.get("FACE_REGISTRATION_TIPS_EXIT_MESSAGE_TEXT","<FaceRegistrationViewProperties.FACE_TIPS_EXIT_MESSAGE_TEXT>")
                    , persistence.get("FACE_REGISTRATION_SUCCESS_MESSAGE_TEXT","<FaceRegistrationViewProperties.FACE_SUCCESS_MESSAGE_TEXT>")
                    , persistence.get("FACE_REGISTRATION_TIPS_MESSAGE_TEXT_COLOR", "#00263A")
                    , persistence.get("FACE_REGISTRATION_SUCCESS_MESSAGE_PROGRESS_BAR_COLOR", "#2AA5DE")
                    , fontResource
                    , persistence.get("FACE_REGISTRATION_TIPS_TOO_CLOSE_MESSAGE_TEXT_SIZE", 25)
                    , persistence.get("FACE_REGISTRATION_TIPS_EXIT_MESSAGE_TEXT_SIZE", 25)
                    , persistence.get("FACE_REGISTRATION_SUCCESS_MESSAGE_TEXT_SIZE", 25));

            // true selects the FACE_REGISTRATION keys and the registration placeholders.
            Map<GestureType, String> texts = loadGestureTexts(persistence,true);
            Map<GestureType, Integer> gifs = loadGestureResourceIds(persistence,true);

            int textSize = persistence.get("FACE_REGISTRATION_GESTURE_TEXT_SIZE", 25);
            List<Gesture> gestures = enrollment.gestures;
            String textColor = persistence.get("FACE_REGISTRATION_GESTURE_COLOR", "#00263A");
            boolean useBlink = enrollment.blink != null && enrollment.blink.enabled;

            livenessConfigProperties.setGestures(buildGestureMessages(gestures, texts, gifs, textColor, fontResource, textSize, useBlink));
        }

        return livenessConfigProperties;
    }

    /**
     * Returns false unconditionally, even though the config methods can still return null when
     * nothing is stored.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }
}
