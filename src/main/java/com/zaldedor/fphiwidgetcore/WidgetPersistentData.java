/*
 * Keeps capture images in one shared instance: an image list, a best image, a cropped best image
 * and an image-logging flag. getInstance creates it lazily, and Reset swaps in a fresh instance
 * that carries over only the logging flag.
 */
package com.zaldedor.fphiwidgetcore;

import java.util.ArrayList;
import java.util.List;

public class WidgetPersistentData {
    private static WidgetPersistentData instance = null;

    public void addImage(FPhiImage fPhiImage) {
        images.add(fPhiImage);
    }

    @Deprecated
    public void enableImages(boolean enabled) {
        imagesEnabled = enabled;
    }

    public FPhiImage getBestImage() {
        return bestImage;
    }

    public FPhiImage getBestImageCropped() {
        return bestImageCropped;
    }

    public List<FPhiImage> getImageList() {
        // Returns the live list, so changes the caller makes show up in the shared instance.
        return images;
    }

    public static WidgetPersistentData getInstance() {
        if (instance == null) instance = new WidgetPersistentData();
        return instance;
    }

    public boolean isEmptyImages() {
        // Every constructor creates the list and nothing sets it to null, so this is true exactly
        // when no image has been added.
        return images != null && images.size() == 0;
    }

    @Deprecated
    public boolean isImagesEnabled() {
        return imagesEnabled;
    }

    public boolean isLogImages() {
        return logging;
    }

    public void logImages(boolean enabled) {
        logging = enabled;
    }

    public static void Reset() {
        // Callers still holding the old instance keep its images, so they must call getInstance
        // again after a reset.
        if (WidgetPersistentData.instance == null) WidgetPersistentData.instance = new WidgetPersistentData();
        else WidgetPersistentData.instance = new WidgetPersistentData(WidgetPersistentData.instance.logging);
    }

    public void setBestImage(FPhiImage image) {
        bestImage = image;
    }

    public void setBestImageCropped(FPhiImage image) {
        bestImageCropped = image;
    }

    private WidgetPersistentData() {
        // 30 is only the initial capacity; addImage can grow the list past it.
        images = new ArrayList<>(30);
        bestImage = null;
        bestImageCropped = null;
        imagesEnabled = false;
        logging = false;
    }

    private WidgetPersistentData(boolean logImages) {
        images = new ArrayList<>(30);
        bestImage = null;
        bestImageCropped = null;
        imagesEnabled = false;
        logging = logImages;
    }

    private List<FPhiImage> images;
    private FPhiImage bestImage;
    private FPhiImage bestImageCropped;
    @Deprecated
    private boolean imagesEnabled;
    private boolean logging;
}
