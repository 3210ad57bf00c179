/*
 * Help screen built on preferences. Without arguments, and when not tablet-aware, it shows the
 * help topic list from R.xml.help. Clicking a topic starts the Tutorial activity or sends an
 * ACTION_VIEW intent for the topic's app URI. When arguments are given, onCreateView instead fills
 * the fragment's list with an InfoListAdapter for the topic named by the "resource" argument, and
 * uses the topic's title as the activity title.
 */
package de.norrirel.cyclecalendar.fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.activities.Tutorial;

import unnamed.InfoListAdapter;

/**
 * Fragment to display help and information pages for the preferences.
 * 
 */@TargetApi(11)
public class HelpFragment extends PreferenceFragment implements
        Preference.OnPreferenceClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Where R.bool.tablet_aware is true, or a topic is shown, the help preference list is not
        // loaded and no click listeners are set.
        boolean isTablet = getResources().getBoolean(R.bool.tablet_aware);
        if (!isTablet && getArguments() == null) {
            addPreferencesFromResource(R.xml.help);
            // Each of these eleven keys must exist in R.xml.help. findPreference returns null for
            // an unknown key, and the call on it would throw.
            findPreference("methods").setOnPreferenceClickListener(this);
            findPreference("read").setOnPreferenceClickListener(this);
            findPreference("graph").setOnPreferenceClickListener(this);
            findPreference("phases").setOnPreferenceClickListener(this);
            findPreference("influence").setOnPreferenceClickListener(this);
            findPreference("symptom").setOnPreferenceClickListener(this);
            findPreference("tests").setOnPreferenceClickListener(this);
            findPreference("impress").setOnPreferenceClickListener(this);
            findPreference("privacy").setOnPreferenceClickListener(this);
            findPreference("credits").setOnPreferenceClickListener(this);
            findPreference("tutorial").setOnPreferenceClickListener(this);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Keys are compared with the constant first, so a preference without a key falls to the
        // help branch instead of throwing.
        if ("tutorial".equals(preference.getKey())) {
            startActivity(new Intent(preference.getContext(), Tutorial.class));
        } else {
            Uri uri = null;
            if ("impress".equals(preference.getKey())) {
                uri = Uri.parse("de.norrirel.cyclecalendar://impress");
            } else if ("privacy".equals(preference.getKey())) {
                uri = Uri.parse("de.norrirel.cyclecalendar://privacy");
            } else if ("credits".equals(preference.getKey())) {
                uri = Uri.parse("de.norrirel.cyclecalendar://credits");
            } else {
                // Any other key is appended to the help path. The key "phases", for example, opens
                // the help/phases URI of the app scheme.
                uri = Uri.parse("de.norrirel.cyclecalendar://help/" +
                        preference.getKey());
            }
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        // Returning true marks every click as handled.
        return true;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The list is looked up only when the superclass returned a view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ListView list = (ListView) (view == null ? null :
                view.findViewById(android.R.id.list));
        // Only runs when the list exists and arguments were given. The "resource" argument names
        // the topic, whose title becomes the page's; an unknown topic is logged before a null
        // adapter is set.
        if (list != null && getArguments() != null) {
            String topic = getArguments().getString("resource");
            InfoListAdapter infoListAdapter =
                    InfoListAdapter.create(topic);
            if (infoListAdapter == null) {
                Log.e("LOG_TAG",
                        "Unknown help topic \"" + topic + "\"");
            } else {
                getActivity().setTitle(infoListAdapter.getTitleResId());
            }
            list.setAdapter(infoListAdapter);
        }
        return view;
    }
}
