/*
 * Builds the list of account avatars for the login step's adapter on a background thread. The
 * constructor keeps the application context and the shared adapter, then starts a thread that runs
 * run(). run() reads device accounts and makes one avatar per resolvable Google account, plus a
 * fallback and one entry for the second account type. It then posts ReplaceItemsTask so the list
 * is swapped in on the main thread. Each Google avatar also gets a profile request, and
 * ProfileResponseHandler later fills in that same avatar object.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import de.norrirel.cyclecalendar.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AccountProfileLoader implements Runnable
{
    private final Context appContext;
    /**
     * Reached through this loader by ReplaceItemsTask, NotifyDataChangedTask and
     * ProfileResponseHandler.
     */
    final ItemAdapter accountStore;

    public AccountProfileLoader(Context context)
    {
        this.appContext = context.getApplicationContext();
        this.accountStore = LoginStep.getAccountAdapter(context);
        // Started last, after both fields are assigned, so run() sees them; every new loader
        // spawns its own thread.
        new Thread(this).start();
    }

    private Resources getResources()
    {
        return appContext.getResources();
    }

    @Override
    public void run()
    {
        List avatars = new ArrayList(4);
        Account[] googleAccounts;
        Account[] facebookAccounts;
        // 0 is the granted result. Without the permission both arrays are empty, so the result is
        // the placeholder plus the built-in second-type account.
        if (ContextCompat.checkSelfPermission(appContext, "android.permission.GET_ACCOUNTS") == 0)
        {
            googleAccounts = AccountManager.get(appContext).getAccountsByType("com.google");
            facebookAccounts = AccountManager.get(appContext).getAccountsByType("com.facebook.auth.login");
        }
        else
        {
            googleAccounts = new Account[0];
            facebookAccounts = new Account[0];
        }

        int errors = 0;
        for (Account account : googleAccounts)
        {
            String personId;

            try
            {
                personId = GoogleAuthUtil.getAccountId(appContext, account.name);
                // Encoded because the id is placed into a URL path segment.
                personId = URLEncoder.encode(personId, "UTF-8");
                Log.d("G+", "Found account " + account.name + " with id " + personId);
            }
            catch (UserRecoverableAuthException e)
            {
                e.printStackTrace();
                errors++;
                continue;
            }
            catch (GoogleAuthException | IOException e)
            {
                e.printStackTrace();
                errors++;
                continue;
            }

            AccountAvatar avatar = AccountAvatar.fromAccount(account, getResources());
            avatars.add(avatar);

            // One client per account; the handler reuses it for the picture download.
            OkHttpClient http = new OkHttpClient();

            http.newCall(
                    new Request.Builder()
                    .url("https://www.googleapis.com/plus/v1/people/" + personId + "?key=" + "YOUR_API_KEY")
                    .tag(avatar)
                    .addHeader("Referer", "de.norrirel.cyclecalendar")
                    .build())
            .enqueue(new ProfileResponseHandler(this, http));
        }

        //fall back to a placeholder if there is no google account or every one of them failed
        if (googleAccounts.length == 0 || googleAccounts.length == errors)
        {
            // Example: two accounts that both throw give errors 2, equal to the length, so one
            // null-account avatar is added; if only one fails, none is.
            avatars.add(AccountAvatar.fromAccount(null, getResources()));
        }

        if (facebookAccounts.length > 0)
        {
            // Only the first account of this type is used; with none, the else branch builds one
            // from the primary_email string.
            avatars.add(AccountAvatar.forAccount(getResources(), facebookAccounts[0]));
        }
        else
        {
            avatars.add(AccountAvatar.forAccount(
                    getResources(),
                    new Account(getResources().getString(R.string.primary_email), "com.facebook.auth.login")));
        }

        //clear list and insert new items
        new Handler(Looper.getMainLooper()).post(new ReplaceItemsTask(this, avatars));
    }
}
