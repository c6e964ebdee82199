package net.teldalix.did.face_auth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the private "preferences" file; a non-null in-memory value always takes priority over the
 * stored one.
 */
class PreferenceReader {
	private final SharedPreferences preferences;
	protected long registrationDate;
	protected boolean booleanSetting;
	protected int intSetting;

	public PreferenceReader(Context context) {
		preferences = context.getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
	}


	protected Boolean getBooleanPreference(Boolean variable, String preference, Boolean defaultValue) {
		// Passing null reads the stored value; unboxing a null defaultValue throws
		// NullPointerException.
		return variable == null ? preferences.getBoolean(preference, defaultValue) : variable;
	}

	protected Integer getIntPreference(Integer variable, String preference, Integer defaultValue) {
		return variable == null ? preferences.getInt(preference, defaultValue) : variable;
	}

	protected Long getLongPreference(Long variable, String preference, Long defaultValue) {
		return variable == null ? preferences.getLong(preference, defaultValue) : variable;
	}
}
