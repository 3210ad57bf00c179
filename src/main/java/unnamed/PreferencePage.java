/*
 * Base for a settings page that reads preferences through a PreferenceLookup and is hosted either
 * by an activity or by a fragment. Both public constructors funnel into the private one, which
 * stores the host, the lookup and the two keys, then calls setupViews followed by loadValues. The
 * typed find helpers cast whatever the lookup returns, and getContext, getActivity and getString
 * all go to the stored activity.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import de.norrirel.cyclecalendar.views.NumericUnitPickerPreference;

public abstract class PreferencePage {

	private final PreferenceLookup preferenceLookup;
	private final String primaryKey;
	private final String secondaryKey;
	private final Activity activity;
	private final Fragment fragment;

	/**
	 * The intersection type makes the activity serve as both host and lookup; no fragment is kept.
	 */
	public <T extends Activity & PreferenceLookup> PreferencePage(T activity, String primaryKey, String headerKey) {
		this(primaryKey, headerKey, activity, activity, null);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public <T extends Fragment & PreferenceLookup> PreferencePage(T fragment, String primaryKey, String headerKey) {
		// The activity is taken from the fragment at construction time, and the fragment itself
		// acts as the lookup.
		this(primaryKey, headerKey, fragment.getActivity(), fragment, fragment);
	}

	private PreferencePage(String primaryKey, String secondaryKey, Activity activity, PreferenceLookup preferenceLookup, Fragment fragment) {
		this.primaryKey = primaryKey;
		this.secondaryKey = secondaryKey;
		this.activity = activity;
		this.preferenceLookup = preferenceLookup;
		this.fragment = fragment;
		// Both hooks run from this constructor, before any subclass field initializer or
		// constructor body, so they can only rely on state set up by this class.
		setupViews();
		loadValues();
	}

	protected abstract void setupViews();

	protected abstract void loadValues();

	protected final Preference findPreference(CharSequence key) {
		return preferenceLookup.findPreference(key);
	}

	protected final NumericUnitPickerPreference findNumericPreference(CharSequence key) {
		// The cast throws ClassCastException if the key belongs to another preference type; a null
		// result passes through as null.
		return (NumericUnitPickerPreference) findPreference(key);
	}

	protected final CheckBoxPreference findCheckBoxPreference(CharSequence key) {
		return (CheckBoxPreference) findPreference(key);
	}

	protected Context getContext() {
		return activity;
	}

	protected Activity getActivity() {
		return activity;
	}

	protected String getString(int resId, Object... formatArgs) {
		return activity.getString(resId, formatArgs);
	}

	/**
	 * Returns the header key given to the public constructors.
	 */
	public String getDataKey() {
		return secondaryKey;
	}
}
