package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.activities.Welcome;

/**
 * Controller of one onboarding step: shows the step's layout in its Welcome activity and moves on
 * to the next step. Each further step runs in a Welcome activity of its own, started for a result
 * with request code 1000 + the step's ordinal; Exit finishes the onboarding.
 */
public class WelcomeStepBase implements View.OnClickListener {

	protected final Welcome host;
	protected final int layout;
	protected final Screen next;

	public WelcomeStepBase( final Welcome host, final int layout, final Screen next ) {
		this.host = host;
		this.layout = layout;
		this.next = next;
	}

	/**
	 * Shows the layout, wires its forward button, if any, and hands on to onPostCreate.
	 */
	public void create( final Bundle savedInstanceState ) {
		this.host.setContentView( this.layout );
		final View forward = findView( R.id.forward );
		if( null != forward )
			forward.setOnClickListener( this );
		onPostCreate( savedInstanceState );
	}

	protected void onPostCreate( final Bundle savedInstanceState ) {
	}

	public void onSave( final Bundle outState ) {
	}

	public void onReady() {
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onActivityResult( final int requestCode, final int resultCode, final Intent data ) {
	}

	/**
	 * The forward button advances; skipping the login goes on to the next step without one.
	 */
	@Override
	public void onClick( final View view ) {
		if( view.getId() == R.id.forward )
			advance();
		else if( view.getId() == R.id.skipLogin )
			goTo( this.next );
	}

	protected void advance() {
		goTo( this.next );
	}

	protected void goTo( final Screen step ) {
		if( step == Screen.Exit ) {
			Welcome.completeOnboarding( this.host );
		} else {
			final Intent intent = new Intent( this.host, Welcome.class );
			intent.putExtra( "STEP", step.name() );
			this.host.startActivityForResult( intent, 1000 + step.ordinal() );
		}
	}

	protected View findView( final int id ) {
		return this.host.findViewById( id );
	}

	protected TextView findTextView( final int id ) {
		return (TextView) findView( id );
	}

	protected Context getContext() {
		return this.host;
	}

	protected Welcome getActivity() {
		return this.host;
	}

	protected Resources getResources() {
		return this.host.getResources();
	}

	protected Resources.Theme getTheme() {
		return this.host.getTheme();
	}

	protected Window getWindow() {
		return this.host.getWindow();
	}

	protected String getString( final int resId, final Object... formatArgs ) {
		return this.host.getString( resId, formatArgs );
	}
}
