/*
 * Stand-in for the marketing SDK (not served): the notification settings an app gives. The
 * meaning of the values after the two icons is not in the project; they are kept as given.
 */
package com.moengage.core.config;

public final class NotificationConfig {

    public final int smallIcon;
    public final int largeIcon;
    public final int color;
    public final String tone;
    public final boolean option1;
    public final boolean option2;
    public final boolean option3;

    public NotificationConfig(int smallIcon, int largeIcon, int color, String tone,
                              boolean option1, boolean option2, boolean option3) {
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
        this.color = color;
        this.tone = tone;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
    }
}
