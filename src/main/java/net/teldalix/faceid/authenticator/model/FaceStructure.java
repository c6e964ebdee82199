package net.teldalix.faceid.authenticator.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a face capture: the face templates and the gestures that were performed.
 */
public class FaceStructure {
    private final List<FaceTemplate> faceTemplates = new ArrayList<>();
    private final List<String> gestures = new ArrayList<>();

    /**
     * Returns the live list: adding to it changes this result.
     */
    public List<FaceTemplate> getFaceTemplates() {
        return faceTemplates;
    }

    public List<String> getGestures() {
        return gestures;
    }
}
