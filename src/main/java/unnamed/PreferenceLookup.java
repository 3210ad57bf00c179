/*
 * Lets PreferencePage find preferences by key on an activity or fragment host.
 */
package unnamed;

import android.preference.Preference;

public interface PreferenceLookup {

	Preference findPreference(CharSequence key);

}
