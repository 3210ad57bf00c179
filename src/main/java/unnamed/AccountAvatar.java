/*
 * Builds the display data for one account row: an icon, a type label and an account name, chosen
 * by the account type. Icons for the three handled types are decoded from resources and kept in
 * static weak references that all instances share, so they are reused until the garbage collector
 * clears them. The static factories cover a given account, a missing account, a placeholder row
 * with no account and the app's own account type. Each instance is also an OkHttp callback: a
 * response body is decoded into the avatar, and a main-thread task then refreshes the adapter
 * stored as the request's tag.
 */
package unnamed;

import android.accounts.Account;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class AccountAvatar implements Callback {
    /**
     * Weak references let the icons be freed under memory pressure; the next constructor that
     * finds one cleared decodes it again.
     */
    private static WeakReference<Bitmap> googleIcon;
    private static WeakReference<Bitmap> facebookIcon;
    private static WeakReference<Bitmap> norrirelIcon;
    public final Account account;
    public String title;
    public String avatar_url;
    public Bitmap avatar;
    public String typeLabel;
    public String accountName;

    public AccountAvatar(Account account, Resources resources) {
        this.account = account;
        this.title = "";
        // With a null account only title is set here; avatar, typeLabel and accountName stay null.
        if (account != null) {
            this.accountName = account.name;
            switch (account.type) {
                case "de.norrirel":
                    if (norrirelIcon == null || norrirelIcon.get() == null)
                        norrirelIcon = new WeakReference<Bitmap>(
                                BitmapFactory.decodeResource(resources, R.drawable.ic_icon)
                        );
                    typeLabel = resources.getString(R.string.account_label_free);
                    avatar = norrirelIcon.get();
                    break;
                case "com.google":
                    if (googleIcon == null || googleIcon.get() == null)
                        googleIcon = new WeakReference<Bitmap>(
                                BitmapFactory.decodeResource(resources, R.drawable.ic_google)
                        );
                    typeLabel = resources.getString(R.string.account_label_google);
                    avatar = googleIcon.get();
                    break;
                case "com.facebook.auth.login":
                    if (facebookIcon == null || facebookIcon.get() == null)
                        facebookIcon = new WeakReference<Bitmap>(
                                BitmapFactory.decodeResource(resources, R.drawable.ic_facebook)
                        );
                    avatar = facebookIcon.get();
                    typeLabel = resources.getString(R.string.account_label_facebook);
                    break;
                default:
                    // Any type other than the three handled ones makes construction fail.
                    throw new RuntimeException("Unknown account type " + account.type);
            }
        }
    }

    AccountAvatar(String title, String accountName, Resources resources) {
        // Chaining with a null account skips the type switch, so no icon is loaded; the row shows
        // the given title as its label and the second string as its name.
        this(null, resources);
        this.avatar = null;
        this.avatar_url = null;
        this.typeLabel = title;
        this.accountName = accountName;

    }

    public static AccountAvatar fromAccount(Account account, Resources resources) {
        // A missing account becomes a Google-type account named by a localized string, so it gets
        // the Google icon and label.
        if (account == null)
            account = new Account(
                    NorriRelApplication.getLocalizedString(R.string.last_logged_in_account, new Object[0]),
                    "com.google"
            );
        return new AccountAvatar(account, resources);
    }

    public static AccountAvatar placeholder(Resources resources) {
        return new AccountAvatar(resources.getString(R.string.none_account_title), resources.getString(R.string.none_account_description), resources);
    }

    /**
     * Same result as calling the constructor directly, with the arguments in the other order.
     */
    public static AccountAvatar forAccount(Resources resources, Account account) {
        return new AccountAvatar(account, resources);
    }

    public static AccountAvatar norrirelAccount(Resources resources) {
        return new AccountAvatar(new Account(resources.getString(R.string.free_account_name), "de.norrirel"), resources);
    }

    @Override
    public void onFailure(Request request, IOException e) {
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // This runs on the HTTP client's worker thread; decodeStream returns null for data it
        // cannot decode, which sets avatar to null.
        avatar = BitmapFactory.decodeStream(response.body().byteStream());
        // Adapter updates must happen on the UI thread, so the refresh is posted to the main
        // looper rather than run here.
        new Handler(Looper.getMainLooper()).post(new AvatarNotifier(this, response));
    }
}
