/*
 * Shows the disclaimer and moves to the WelcomeBack screen on confirmation. Building the step
 * removes the stored Usergrid token and starts loading account profiles. Creating its view clears
 * Facebook preferences and makes the system bars translucent where the platform allows. When
 * shown, it pads its background container so content sits below the status bar and header and
 * above the navigation bar.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.activities.Welcome;
import de.norrirel.cyclecalendar.fragments.LoginFragment;

/**
 * Data provider for disclaimer.
 */
public class DisclaimerStep extends WelcomeStepBase {

	public DisclaimerStep( final Welcome host ) {
		super(host, R.layout.screen_disclaimer, Screen.Disclaimer);
		// commit writes synchronously, so the token is removed before the constructor continues.
		NorriRelApplication.getPreferences().edit().remove( "UsergridToken" ).commit();
		new AccountProfileLoader( getContext() );
	}

	@Override
	@SuppressLint( "InlinedApi" )
	protected void onPostCreate( final Bundle savedInstanceState ) {
		findView(R.id.nextstep).setOnClickListener(this);
		LoginFragment.clearFacebookPrefs( getContext() );
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
			getWindow().getDecorView().setSystemUiVisibility( 0x0500 );
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION );
			// setStatusBarColor exists only from LOLLIPOP on, hence the nested check inside the
			// KITKAT branch.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
				getWindow().setStatusBarColor( Color.TRANSPARENT );
		}
	}

	@Override
	public void onClick( final View view ) {
		super.onClick( view );
		if( view.getId() == R.id.nextstep )
			goTo( Screen.WelcomeBack);
	}

	@Override
	public void onShow() {
		super.onShow();
		final View container = findView(R.id.bgcontainer);
		final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
		// The header height is 0 until layout has run, so the top padding includes the header only
		// once it has been measured.
		container.setPadding( 0, getTopPadding(), 0, getNavigationBarHeight() );
		// Setting the same params again requests a new layout pass.
		container.setLayoutParams( lp );
	}

	private int getTopPadding() {
		return getStatusBarHeight() + getHeaderHeight();
	}

	private int getHeaderHeight() {
		final TextView header = findTextView(R.id.header);
		// Returns 0 when the layout has no header view.
		return null != header ? header.getHeight() : 0;
	}

	private int getStatusBarHeight() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
			// Looks up the platform's own dimension by name, where an id of 0 means it is absent.
			// Before KITKAT the bars are not made translucent, so no inset is added.
			final int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android" );
			if( resourceId > 0 )
				return getResources().getDimensionPixelSize( resourceId );
		}
		return 0;
	}

	private int getNavigationBarHeight() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
			final int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android" );
			if( resourceId > 0 )
				return getResources().getDimensionPixelSize( resourceId );
		}
		return 0;
	}
}
