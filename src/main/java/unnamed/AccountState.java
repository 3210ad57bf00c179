/*
 * Derives sign-in state from three boolean flags in shared preferences, read once at construction
 * and again by load when the settings listener sees one of those keys change.
 */
package unnamed;

import android.content.SharedPreferences;

public class AccountState {
  public boolean loggedIn;
  public AccountType accountType;

  AccountState(SharedPreferences preferences) {
    this.load(preferences);
  }

  final void load(SharedPreferences preferences) {
    loggedIn = preferences.getBoolean("account.gp", false) || preferences.getBoolean("account.fb", false) || preferences.getBoolean("account.email", false);
    // With several flags set, the first in the order Google, Facebook, Mail wins, so gp and email
    // both true give Google.
    if (!loggedIn)
      accountType = AccountType.LoggedOut;
    else if (preferences.getBoolean("account.gp", false))
      accountType = AccountType.Google;
    else if (preferences.getBoolean("account.fb", false))
      accountType = AccountType.Facebook;
    else if (preferences.getBoolean("account.email", false))
      accountType = AccountType.Mail;
  }
}
