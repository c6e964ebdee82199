package net.teldalix.did.di;

import android.content.Context;

import net.teldalix.did.fn.component.ComponentApi;
import net.teldalix.did.di.component.DaggerComponentApi;
import net.teldalix.did.di2.FaceAuthModule;
import net.teldalix.did.di2.OfflineModule;
import net.teldalix.did.di2.ServiceModule;

public class AppComponentHolder {

    private static ComponentApi instance;

    /**
     * Lazy singleton with no synchronization; concurrent first calls can each build a separate
     * component.
     */
    public static ComponentApi getInstance(Context context) {
        if (instance == null) {
            instance = DaggerComponentApi
                    .builder()
                    .offlineModule(new OfflineModule(context.getApplicationContext()))
                    .serviceModule(new ServiceModule())
                    .faceAuthModule(new FaceAuthModule())
                    .build();
        }
        return instance;
    }
}
