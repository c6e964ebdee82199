/*
 * Base for settings objects that prefer an in-memory value and fall back to the app's private
 * "preferences" SharedPreferences. Each read helper returns the given variable when it is
 * non-null, else the stored value, else the default.
 */
package net.teldalix.did.face_auth;

import android.content.Context;
import android.content.SharedPreferences;

class PreferenceStore {
	private final SharedPreferences preferences;
	protected long registrationDate;
	protected boolean booleanSetting;
	protected int intSetting;
	/**
	 * Package-private so subclasses in this package set them directly; null means no override, so
	 * the stored preference is read.
	 */
	String startButtonText;
	String cancelButtonText;

	public PreferenceStore(Context context) {
		preferences = context.getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
	}


	protected Boolean getBooleanPreference(Boolean variable, String preference, Boolean defaultValue) {
		return variable == null ? preferences.getBoolean(preference, defaultValue) : variable;
	}

	protected String readPreference(String variable, String preference, String defaultValue) {
		return variable == null ? preferences.getString(preference, defaultValue) : variable;
	}

	protected Integer getIntPreference(Integer variable, String preference, Integer defaultValue) {
		return variable == null ? preferences.getInt(preference, defaultValue) : variable;
	}

	protected Long getLongPreference(Long variable, String preference, Long defaultValue) {
		return variable == null ? preferences.getLong(preference, defaultValue) : variable;
	}
}
