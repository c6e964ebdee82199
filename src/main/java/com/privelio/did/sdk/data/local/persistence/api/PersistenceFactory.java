/*
 * Creates Persistence objects backed by the given SharedPreferences, so callers never see the
 * concrete SharedPreferencesPersistence type; each call returns a new instance.
 */
package com.privelio.did.sdk.data.local.persistence.api;

import android.content.SharedPreferences;

import com.privelio.did.sdk.data.prefs.SharedPreferencesPersistence;

public class PersistenceFactory {

  private PersistenceFactory() {
  }

  public static Persistence getNewPersistenceInstance(SharedPreferences preferences) {
    return new SharedPreferencesPersistence(preferences);
  }
}
