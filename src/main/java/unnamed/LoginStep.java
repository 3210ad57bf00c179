/*
 * Login page that lists accounts from a shared static ItemAdapter, shows the selected one in a
 * header, and starts a mail, Facebook or Google login for it through SyncClient. Clicking a row
 * updates the header and calls advance, which greys out the list and dispatches on the account's
 * type. SyncClient reports back through the ClientListener callbacks, which save profile data,
 * track events and complete onboarding, or clear the busy state on error, cancel or sync end. The
 * client listener and the adapter observer are attached in onShow and detached in onHide.
 */
package unnamed;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.activities.Welcome;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login page.
 */
public class LoginStep extends WelcomeStepBase implements AdapterView.OnItemClickListener, ClientListener {
	/**
	 * Shared by every instance and created lazily by getAccountAdapter with the application
	 * context, so the static reference holds only that context.
	 */
	static ItemAdapter accountAdapter;
	private final boolean compact;
	private final boolean showAccounts;

	private SyncClient cycleService;
	/**
	 * Adapter position, not an account index; it can point at the norrirel or placeholder entry
	 * after the real accounts.
	 */
	private int selectedAccount = 0;
	private View expandedPanel;
	private ImageView avatarView;
	private TextView emailView;
	ProgressBar progressBar;
	ListView listView;
	private TextView nameView;
	private String accountType;
	private GoogleLoginHelper googleLogin;
	private FacebookLoginHelper facebookLogin;
	private AccountType loginType;

	public LoginStep( final Welcome host, final boolean compact, final boolean showAccounts ) {
		super(host, R.layout.page_account, Screen.Exit);
		this.compact = compact;
		this.showAccounts = showAccounts;
		if( this.listView == null )
			new AccountProfileLoader( host );
	}

	/**
	 * A single observer per step, so register and unregister act on the same instance; it selects
	 * row 0 whenever the adapter has entries.
	 */
	private final DataSetObserver adapterObserver = new AdapterChangeObserver(this);

	/**
	 * Creates the adapter on the first call only; later calls return it whatever context they
	 * pass.
	 */
	public static ItemAdapter getAccountAdapter( final Context context ) {
		if( null == accountAdapter )
			accountAdapter = new ItemAdapter( context.getApplicationContext() );
		return accountAdapter;
	}

	@Override
	public void onSave( final Bundle outState ) {
		super.onSave(outState);
		// Saves the displayed name and mail along with the position, so that after a restore the
		// header is rebuilt without reading the adapter.
		outState.putInt( "accno", this.selectedAccount );
		outState.putString( "accty", this.accountType );
		outState.putString( "trty", this.loginType == null ? null : this.loginType.name() );
		// The index may point past the real accounts, where getAccountAt returns the norrirel or
		// placeholder entry.
		final AccountAvatar selectedAccount = accountAdapter.getAccountAt(this.selectedAccount);
		outState.putString( "name", selectedAccount.title );
		outState.putString( "mail", selectedAccount.accountName );
	}

	@Override
	protected void onPostCreate( final Bundle savedInstanceState ) {
		if( null != savedInstanceState ) {
			this.selectedAccount = savedInstanceState.getInt( "accno" );
			this.accountType = savedInstanceState.getString( "accty" );
			final String sty = savedInstanceState.getString( "trty" );
			if( null != sty )
				this.loginType = AccountType.valueOf( sty );
		}
		findView(R.id.skipLogin).setOnClickListener(this);
		this.listView = (ListView) findView(R.id.accounts);
		// The footer is always on, so the norrirel entry is always offered; the placeholder
		// follows showAccounts.
		getAccountAdapter(this.listView.getContext()).setShowFooter(true);
		accountAdapter.setShowHeader(this.showAccounts);
		// Registered here and again in onShow, where the second registration throws
		// IllegalStateException and is caught.
		accountAdapter.registerDataSetObserver(this.adapterObserver);
		this.listView.setAdapter(getAccountAdapter(getContext()));
		final AccountAvatar accountAvatar;
		// Without saved state, the header shows the adapter entry at the selected position. With
		// saved state, it uses the saved name and mail, since the adapter's contents may have
		// changed.
		if( null == savedInstanceState )
			if( accountAdapter.getCount() == 0 )
				accountAvatar = new AccountAvatar("", "", this.getResources());
			else accountAvatar = accountAdapter.getAccountAt( this.selectedAccount );
		else accountAvatar = new AccountAvatar(savedInstanceState.getString("name"), savedInstanceState.getString("mail"), this.getResources());
		this.nameView = findTextView(R.id.title);
		this.nameView.setText( getString(R.string.header_name_format, accountAvatar.title ) );
		this.avatarView = (ImageView) findView(R.id.avatar);
		this.avatarView.setImageBitmap( accountAvatar.avatar );
		this.emailView = findTextView(R.id.email);
		this.emailView.setText( accountAvatar.accountName );
		this.expandedPanel = findView(R.id.expandedPanel);
		this.listView.setOnItemClickListener(this);
		this.progressBar = (ProgressBar) findView(R.id.sync);
		final TextView contractView = findTextView(R.id.contract);
		contractView.setText(Html.fromHtml(getString(R.string.login_contract, new Object[0])));
        contractView.setMovementMethod(LinkMovementMethod.getInstance());
		// Compact mode shows the list at once, drops the expand arrow and collapses the skip
		// button to zero height. Otherwise, tapping the name or email toggles between the panel
		// and the list.
		if( this.compact ) {
			this.expandedPanel.setVisibility( View.GONE );
			this.listView.setVisibility( View.VISIBLE );
			this.nameView.setCompoundDrawables( null, null, null, null );
			findView(R.id.skipLogin).getLayoutParams().height = 0;
		} else {
			this.nameView.setOnClickListener(this);
			this.emailView.setOnClickListener(this);
		}
		// Assigned last, yet onShow, onHide and advance use it, so they rely on onPostCreate
		// having run first.
		this.cycleService = SyncClient.getInstance(getContext());
	}

	@Override
	public void onActivityResult( final int requestCode, final int resultCode, final Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		if( null != this.googleLogin )
			this.googleLogin.onActivityResult( requestCode, resultCode, data );
		if( null != this.facebookLogin )
			this.facebookLogin.onActivityResult( requestCode, resultCode, data );
	}

	@Override
	public void onShow() {
		super.onShow();
		// Paired with onHide so that callbacks stop while the step is hidden.
		this.cycleService.addListener(this);
		try {
			accountAdapter.registerDataSetObserver(this.adapterObserver);
		} catch( final IllegalStateException e ) {
			Log.w("LoginStep", "adapter listener was already registered");
		}
	}

	@Override
	public void onHide() {
		super.onHide();
		this.cycleService.removeListener(this);
		try {
			accountAdapter.unregisterDataSetObserver(this.adapterObserver);
		} catch( final IllegalStateException e ) {
			Log.w("LoginStep", "adapter listener was already removed");
		}
	}

	@SuppressLint( "PrivateResource" )
	@Override
	public void onClick( final View view ) {
		super.onClick( view );
		if( view.getId() == R.id.contract ) {
			goTo( Screen.Privacy);
		} else if( view.getId() == R.id.email || view.getId() == R.id.title ) {
			// When the panel is open, the toggle hides it, shows the list and sets the go icon;
			// otherwise it does the reverse with the expand icon.
			final boolean isVisible = this.expandedPanel.getVisibility() == View.VISIBLE;
			final Drawable drawable;
			final int drawableId = isVisible ? R.drawable.abc_ic_go : R.drawable.navigation_expand;
			// The themed getDrawable overload exists from M on; the one-argument form is used
			// before that.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
				drawable = getResources().getDrawable( drawableId, getTheme() );
			else drawable = getResources().getDrawable( drawableId );
			if( null != drawable )
				drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
			this.nameView.setCompoundDrawables( null, null, drawable, null );
			this.expandedPanel.setVisibility( isVisible ? View.GONE : View.VISIBLE);
			this.listView.setVisibility( isVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Puts the header into its collapsed state, the same one the toggle gives from an open panel.
	 */
	@Override
	public void onReady() {
		final Drawable drawable;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
			drawable = getResources().getDrawable( R.drawable.abc_ic_go, getTheme() );
		else drawable = getResources().getDrawable( R.drawable.abc_ic_go );
		if( null != drawable )
			drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
		this.nameView.setCompoundDrawables( null, null, drawable, null );
		this.expandedPanel.setVisibility( View.GONE);
		this.listView.setVisibility( View.VISIBLE);
	}

	@Override
	protected void advance() {
		// Marks the step busy; onSyncFinished, onLoginCanceled and LoginErrorTask2 undo this.
		this.progressBar.setVisibility( View.VISIBLE );
		this.listView.setEnabled( false );
		this.listView.setAlpha( 0.5f );
		final Account account = accountAdapter.getAccountAt( this.selectedAccount ).account;
		// An entry without an Account skips login and completes onboarding directly.
		if( null == account )
			Welcome.completeOnboarding( getActivity() );
		else {
			final int loginMethod;
			this.accountType = account.type;
			// Maps the account type to a method code; an unknown type gives -1, which matches no
			// case below, so no login starts.
			switch( this.accountType ) {
				case "de.norrirel":
					loginMethod = 0;
					break;
				case "com.facebook.auth.login":
					loginMethod = 1;
					break;
				case "com.google":
					loginMethod = 2;
					break;
				default:
					loginMethod = -1;
					break;
			}
			switch( loginMethod ) {
				case 0://MAIL login
					if( this.compact )
						EmailDialogs.show( getActivity().getFragmentManager() );
					else EmailDialogs.showRetry( getActivity().getFragmentManager() );
					this.loginType = AccountType.Mail;
					break;
				case 1://FB login
					// The helpers are kept in fields so that onActivityResult can forward results
					// to them.
					this.facebookLogin = new FacebookLoginHelper( getActivity(), this.cycleService );
					this.loginType = AccountType.Facebook;
					break;
				case 2://Google login
					this.googleLogin = GoogleLoginHelper.startSignIn( getActivity(), this.cycleService, account );
					this.loginType = AccountType.Google;
					break;
			}
		}
	}

	@Override
	public void onUserLoaded( final JSONObject knownUser ) {
		// Registers the stored push id only when it is present and non-empty.
		final String pushId = NorriRelApplication.getPreferences().getString( "registration_id", null );
		if( null != pushId && !pushId.isEmpty() )
			this.cycleService.registerPushId( pushId );
		final SharedPreferences.Editor editor = NorriRelApplication.getPreferences().edit();
		// A missing JSON field stops the reads after it, but finally still applies whatever was
		// put before it.
		try {
			if( knownUser.has( "email" ) ) {
				editor.putString( "account.email.address", knownUser.getString( "email" ) );
				// Marked as an email account only for the de.norrirel account type.
				editor.putBoolean( "account.email", "de.norrirel".equals( this.accountType ) );
			}
			if( knownUser.has( "facebook" ) ) {
				final JSONObject fb = knownUser.getJSONObject( "facebook" );
				editor.putString( "account.fb.name", fb.getString( "name" ) );
				editor.putString( "FirstName", fb.getString( "first_name" ) );
				editor.putBoolean( "account.fb", true );
			}
		} catch( final JSONException e ) {
			e.printStackTrace();
		} finally {
			editor.apply();
		}
		NorriRelApplication.refreshPushClient();
		final Map<TrackingParam, String> param = new HashMap<>(2);
		param.put(TrackingParam.loginState, "logged_in");
		// Falls back to unknown when no login type was set or restored.
		param.put(TrackingParam.accountType, this.loginType != null ? this.loginType.toString() : "unknown");
		Tracker.trackEvent(TrackingEvent.accountClickedLogin, param);
		Tracker.trackEvent(TrackingEvent.userLogin(this.loginType));
		Adjust.trackEvent(new AdjustEvent("<LOGIN_EVENT_TOKEN>"));
		Welcome.completeOnboarding( getActivity() );
	}

	@Override
	public void onError( final Exception e ) {
		// The toast is suppressed only for a ServerException whose errorCode is "invalid_grant".
		// Every other error shows it.
		new LoginErrorTask2( this, !( e instanceof ServerException ) || !"invalid_grant".equals( ( (ServerException) e ).errorCode ) );
	}

	@Override
	public void onUserCreated( final JSONObject createdUser ) {
		// An absent email passes null, which removes the stored address.
		NorriRelApplication.getPreferences().edit().putString( "account.email.address", createdUser.optString( "email", null ) ).apply();
		Tracker.trackEvent(TrackingEvent.accountRegistration(this.loginType));
		Adjust.trackEvent(new AdjustEvent("<REGISTRATION_EVENT_TOKEN>"));
		// After registration, compact mode goes to the AccountNotFound screen; the full page
		// refreshes the push client and completes onboarding.
		if( this.compact )
			goTo( Screen.AccountNotFound);
		else {
			NorriRelApplication.refreshPushClient();
			Welcome.completeOnboarding( getActivity() );
		}
	}

	@Override
	public void onLoginCanceled() {
		// Cancel only clears the busy state and keeps the selection for another try.
		onSyncFinished();
	}

	@Override
	public void onSyncFinished() {
		this.progressBar.setVisibility( View.GONE );
		this.listView.setEnabled( true );
		this.listView.setAlpha( 1f );
	}

	/**
	 * Updates the header from the clicked position and stores that position. A null view, as
	 * AdapterChangeObserver sends, only selects and does not call advance.
	 */
	@Override
	public void onItemClick( final AdapterView<?> parent, final View view, final int position, final long id ) {
		final AccountAvatar selectedItem = accountAdapter.getAccountAt(position);
		this.avatarView.setImageBitmap( selectedItem.avatar );
		this.emailView.setText( selectedItem.accountName );
		this.nameView.setText( getString( R.string.header_name_format, selectedItem.title ) );
		this.selectedAccount = position;
		if( null != view )
			advance();
	}
}
