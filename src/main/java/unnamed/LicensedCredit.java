/*
 * Credit row whose HTML is assembled from author, year, license and website.
 */
package unnamed;

class LicensedCredit extends CreditItem {
    final CreditsAdapter parentAdapter;

    public LicensedCredit(CreditsAdapter adapter, String author, int year, License license, String url) {
        super(adapter, String.format("Copyright %1$d %2$s<br />License: <a href=\"%3$s\">%4$s</a><br />Website: <a href=\"%5$s\">%6$s</a>",
                year, author, license.url, license.name, url, url.replace("http://", "").replace("https://", "")));
        this.parentAdapter = adapter;
    }
}
