/*
 * Shows the static impress text with working links in a simple fragment.
 */
package de.norrirel.cyclecalendar.fragments;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.norrirel.cyclecalendar.R;

/**
 * Fragment for displaying the app's impress section.
 * 
 */@TargetApi(11)
public class ImpressFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Shows the impress text: the R.string.impress_content HTML is turned into styled text.
		// LinkMovementMethod makes its links respond to taps. Without it they would be drawn but
		// not clickable.
		View ret = inflater.inflate(R.layout.impress_fragment, container, false);
		TextView text = (TextView) ret.findViewById(android.R.id.text1);
		text.setText(Html.fromHtml(getString(R.string.impress_content)));
		text.setMovementMethod(LinkMovementMethod.getInstance());
		return ret;
	}

}
