package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import de.norrirel.cyclecalendar.NorriRelApplication;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills an avatar with the name and photo from its profile response, then refreshes the list.
 */
class ProfileResponseHandler implements eer
{
    final AccountProfileLoader owner;
    final efn request;

    ProfileResponseHandler(AccountProfileLoader owner, efn request)
    {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void a(efq p1, IOException p2) {}

    @Override
    public void a(efv response) throws IOException
    {
        try
        {
            JSONObject json = new JSONObject(response.f().f());

            // The cast requires the request to carry an AccountAvatar, as AccountProfileLoader
            // attaches one.
            AccountAvatar avatar = (AccountAvatar) response.a().g();
            // A missing gender, displayName or image key throws here, before any avatar field
            // changes.
            Log.d("G+", "The user with the account " + ((AccountAvatar) response.a().g()).account.name +
                    " is called " + json.getString("displayName") + ". Here is a picture of h" +
                    (!"male".equals(json.getString("gender")) ? "er" : "im") + ": " + json.getJSONObject("image").getString("url"));
            avatar.photoUrl = json.getJSONObject("image").getString("url");
            avatar.typeLabel = json.getString("displayName");
            // A missing name key throws here, after photoUrl and typeLabel are set, and skips the
            // refresh.
            avatar.title = json.getJSONObject("name").getString("givenName");

            // Changes "sz=50" to the size from dpToPx(64), for example "sz=128" when that call
            // returns 128. A URL without "sz=50" is left unchanged.
            request.a(new efs().a(avatar.photoUrl.replace("sz=50", "sz=" + NorriRelApplication.dpToPx(64)))
                    .a("User-Agent", "CycleCalendar/1.3.5-PlayStore (Linux; U; Android " + Build.VERSION.RELEASE + ")")
                    .a("Referer", "de.norrirel.cyclecalendar")
                    .a(owner.accountStore)
                    .b())
            .a(avatar);

            new Handler(Looper.getMainLooper()).post(new NotifyDataChangedTask(this));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
