/*
 * Lists sign-in kinds, each carrying the lowercase label that toString returns in place of the
 * constant name.
 */
package unnamed;

public enum AccountType {
  Google("google"),
  Facebook("facebook"),
  Mail("email"),
  LoggedOut("");

  private final String value;

  AccountType(String v) {
    value = v;
  }

  @Override
  public String toString() {
    return value;
  }
}
