/*
 * Shows the privacy text in a single TextView of the fragment_privacy layout. The text is built by
 * ListTagHandler.getPrivacyText from the app resources. The class extends the framework Fragment,
 * which needs API level 11, matching its TargetApi annotation.
 */
package de.norrirel.cyclecalendar.fragments;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.norrirel.cyclecalendar.R;

import unnamed.ListTagHandler;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PrivacyFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_privacy, container, false);

		TextView textView = (TextView) rootView.findViewById(android.R.id.text1);
		textView.setText(ListTagHandler.getPrivacyText(getResources()));
		// Without a movement method, links in the text would not react to taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		return rootView;
	}
}
