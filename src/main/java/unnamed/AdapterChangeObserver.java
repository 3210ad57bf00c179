/*
 * Watches the shared account adapter and, once it holds entries, selects position 0 on the login
 * step without starting a login.
 */
package unnamed;

import android.database.DataSetObserver;

class AdapterChangeObserver extends DataSetObserver {
	final LoginStep login;

	AdapterChangeObserver(final LoginStep login) {
		this.login = login;
	}

	@Override
	public void onChanged() {
		if( null != LoginStep.accountAdapter && LoginStep.accountAdapter.getCount() > 0 )
			this.login.onItemClick( null, null, 0, 0 );
	}
}
