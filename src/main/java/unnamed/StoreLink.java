/*
 * Each constant holds a store address as a URI string, and createViewIntent wraps it in a view
 * intent. Tracker checks which constant StoreConfig.store holds.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

public enum StoreLink {
    PlayStore("market://details?id=de.norrirel.cyclecalendar"),
    TestFairy("https://acme.testfairy.example/projects/TESTFAIRY_PROJECT_ID-cyclecalendar/"),
    ;

    private String url;

    StoreLink(String url) {
        this.url = url;
    }

    public Intent createViewIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // These flags open the target in its own task and keep it out of history.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.setData(Uri.parse(url));
        return intent;
    }
}
