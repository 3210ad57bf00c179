/*
 * OkHttp callback for the profile request sent by AccountProfileLoader. It parses the JSON reply
 * and writes the picture URL, display name and given name into the avatar carried as the request
 * tag. It then downloads the picture with that avatar as the callback and posts
 * NotifyDataChangedTask so the list refreshes. On failure nothing happens, and the avatar keeps
 * its initial values.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.norrirel.cyclecalendar.NorriRelApplication;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileResponseHandler implements Callback
{
    final AccountProfileLoader owner;
    /**
     * The loader's per-account client, reused here for the image download.
     */
    final OkHttpClient request;

    ProfileResponseHandler(AccountProfileLoader owner, OkHttpClient request)
    {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onFailure(Request failedRequest, IOException e) {}

    @Override
    public void onResponse(Response response) throws IOException
    {
        try
        {
            // Any reply body is parsed; a body without the expected keys ends in the JSONException
            // branch.
            JSONObject json = new JSONObject(response.body().string());

            AccountAvatar avatar = (AccountAvatar) response.request().tag();
            // The log line reads gender, image and displayName, so a missing one throws before any
            // avatar field is set.
            Log.d("G+", "The user with the account " + ((AccountAvatar) response.request().tag()).account.name +
                    " is called " + json.getString("displayName") + ". Here is a picture of h" +
                    (!"male".equals(json.getString("gender")) ? "er" : "im") + ": " + json.getJSONObject("image").getString("url"));
            avatar.avatar_url = json.getJSONObject("image").getString("url");
            avatar.typeLabel = json.getString("displayName");
            // A missing name key throws here, after avatar_url and typeLabel are set, and skips the
            // refresh.
            avatar.title = json.getJSONObject("name").getString("givenName");

            // Example: if dpToPx(64) returns 128, "...sz=50" becomes "...sz=128"; a URL without
            // "sz=50" is fetched unchanged.
            request.newCall(new Request.Builder().url(avatar.avatar_url.replace("sz=50", "sz=" + NorriRelApplication.dpToPx(64)))
                    .header("User-Agent", "CycleCalendar/1.3.5-PlayStore (Linux; U; Android " + Build.VERSION.RELEASE + ")")
                    .header("Referer", "de.norrirel.cyclecalendar")
                    .tag(owner.accountStore)
                    .build())
            .enqueue(avatar);

            // Posted after the image request is enqueued, so the list shows the name before the
            // picture arrives.
            new Handler(Looper.getMainLooper()).post(new NotifyDataChangedTask(this));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
