/*
 * Lists the licenses a credit can cite, each with a display name and a URL; LicensedCredit turns
 * the URL into a link whose visible text is the name.
 */
package unnamed;

enum License {
    Apache2("Apache 2.0", "http://www.apache.org/licenses/LICENSE-2.0"),
    CcBy3("Creative Commons Attribution 3.0 Unported License", "http://creativecommons.org/licenses/by/3.0/"),
    CcBySa3("Creative Commons Attribution-Share Alike 3.0 License", "http://creativecommons.org/licenses/by-sa/3.0/"),
    AndroidWear("Android Wear Developer Preview License", "http://developer.android.com/wear/preview/signup.html"),
    RKSPL("Kessler Public License", "http://pkessler.example/licenses/license.html"),
    BSD3("BSD 3-Clause License", "http://opensource.org/licenses/BSD-3-Clause"),
    FBPL("Facebook Platform License", "https://github.com/facebook/facebook-android-sdk/blob/master/LICENSE.txt"),
    unknown("Unknown license", "http://example.com/");
    public final String name;
    public final String url;

    /**
     * Enum constructors are private, so the set of licenses is fixed to the constants above.
     */
    License(String name, String url) {
        this.name = name;
        this.url = url;
    }

}
