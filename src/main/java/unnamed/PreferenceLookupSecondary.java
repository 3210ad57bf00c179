/*
 * Declares the same key-based preference lookup as PreferenceLookup, as a separate type.
 */
package unnamed;

import android.preference.Preference;

public interface PreferenceLookupSecondary {

	Preference findPreference(CharSequence key);

}
