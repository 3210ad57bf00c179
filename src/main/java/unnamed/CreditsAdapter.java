package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CreditsAdapter extends BaseAdapter {

    /**
     * List order is display order; adapter positions index straight into this list.
     */
    private List<ListItem> items = new ArrayList<>();

    public CreditsAdapter() {
        super();

        // Each header is followed by exactly one credit, so headers sit at even positions and
        // credits at odd ones.
        items.add(new CreditHeader(this, "Android Asset Studio"));
        // The credit's HTML is formatted once, here at construction, not each time the row is
        // bound.
        items.add(new LicensedCredit(this, "Peter Sandberg", 2014, License.CcBy3,
                "https://psandberg.example/AndroidAssetStudio/"));

        items.add(new CreditHeader(this, "Android Switch Widget Backport (heavy customized)"));
        items.add(new LicensedCredit(this, "Marc Oliveira", 2013, License.Apache2,
                "https://moliveira.example/android-switch-backport"));

        items.add(new CreditHeader(this, "Android TextView HTML list"));
        items.add(new LicensedCredit(this, "Lars Mettler", 2013, License.Apache2,
                "https://lmettler.example/android-textview-html-list"));

        items.add(new CreditHeader(this, "appcompat library"));
        items.add(new LicensedCredit(this, "The Android Open Source Project", 2015, License.Apache2,
                "https://developer.android.com/tools/support-library/features.html#v7-appcompat"));

        items.add(new CreditHeader(this, "Application Crash Reports for Android"));
        items.add(new LicensedCredit(this, "Thomas Brandt", 2010, License.Apache2,
                "https://github.com/ACRA/acra/"));

        items.add(new CreditHeader(this, "SlideExpandableListView for Android"));
        items.add(new LicensedCredit(this, "Jan Hoekstra", 2012, License.Apache2,
                "https://jhoekstra.example/Android-SlideExpandableListView"));

        items.add(new CreditHeader(this, "Butter Knife"));
        items.add(new LicensedCredit(this, "Sam Ellison", 2013, License.Apache2,
                "http://sellison.example/butterknife/"));

        items.add(new CreditHeader(this, "CircleImageView"));
        items.add(new LicensedCredit(this, "Klaus Fenner", 2014, License.Apache2,
                "https://kfenner.example/CircleImageView"));

        items.add(new CreditHeader(this, "Design Support Library"));
        items.add(new LicensedCredit(this, "The Android Open Source Project", 2015, License.Apache2,
                "https://developer.android.com/tools/support-library/features.html#design"));

        items.add(new CreditHeader(this, "EditMail"));
        items.add(new LicensedCredit(this, "Paul Kessler", 2013, License.RKSPL,
                "https://pkessler.example/EditMail"));

        items.add(new CreditHeader(this, "EditPassword"));
        items.add(new LicensedCredit(this, "Paul Kessler", 2013, License.RKSPL,
                "https://pkessler.example/EditPassword"));

        items.add(new CreditHeader(this, "Facebook SDK for Android"));
        items.add(new LicensedCredit(this, "Facebook", 2013, License.FBPL,
                "https://github.com/facebook/facebook-android-sdk"));

        items.add(new CreditHeader(this, "Google PlayServices"));
        items.add(new LicensedCredit(this, "The Android Open Source Project", 2012, License.Apache2,
                "https://developers.google.com/android/guides/overview"));

        items.add(new CreditHeader(this, "gson"));
        items.add(new LicensedCredit(this, "Google", 2013, License.Apache2,
                "https://github.com/google/gson"));

        items.add(new CreditHeader(this, "HoloGraphLibrary (heavy customized)"));
        items.add(new LicensedCredit(this, "Victor Lambert", 2013, License.Apache2,
                "https://vlambert.example/holographlibrary/wiki/Home"));

        items.add(new CreditHeader(this, "hugo"));
        items.add(new LicensedCredit(this, "Sam Ellison", 2013, License.Apache2,
                "https://sellison.example/hugo"));

        items.add(new CreditHeader(this, "LazyWorker"));
        items.add(new LicensedCredit(this, "Paul Kessler", 2013, License.RKSPL,
                "https://pkessler.example/LazyWorker"));

        items.add(new CreditHeader(this, "Nine Old Androids"));
        items.add(new LicensedCredit(this, "Sam Ellison", 2012, License.Apache2,
                "https://sellison.example/NineOldAndroids"));

        items.add(new CreditHeader(this, "NumberPicker-Backport"));
        items.add(new LicensedCredit(this, "Erik Holm Sorensen / Paul Kessler", 2012, License.Apache2,
                "https://pkessler.example/NumberPicker-Backport"));

        items.add(new CreditHeader(this, "OkHttp"));
        items.add(new LicensedCredit(this, "Google", 2013, License.Apache2,
                "http://square.github.io/okhttp/"));

        items.add(new CreditHeader(this, "OrmLite"));
        items.add(new LicensedCredit(this, "Neil Carver", 2013, License.Apache2,
                "http://ormlite.com"));

        items.add(new CreditHeader(this, "RecyclerView"));
        items.add(new LicensedCredit(this, "The Android Open Source Project", 2014, License.Apache2,
                "https://developer.android.com/tools/support-library/features.html#v7-recyclerview"));

        items.add(new CreditHeader(this, "SlideExpandableListView for Android"));
        items.add(new LicensedCredit(this, "Jan Hoekstra", 2012, License.Apache2,
                "https://jhoekstra.example/Android-SlideExpandableListView"));

        items.add(new CreditHeader(this, "Support Library"));
        items.add(new LicensedCredit(this, "The Android Open Source Project", 2011, License.Apache2,
                "https://developer.android.com/tools/support-library/features.html#v4"));

        items.add(new CreditHeader(this, "UiWorker"));
        items.add(new LicensedCredit(this, "Paul Kessler", 2013, License.RKSPL,
                "https://pkessler.example/UiWorker"));

        items.add(new CreditHeader(this, "ViewPagerIndicator"));
        items.add(new LicensedCredit(this, "Sam Ellison", 2012, License.Apache2,
                "https://sellison.example/ViewPagerIndicator"));
    }

    @Override
    public int getCount() {
        // The list is filled only in the constructor and never changed, so this is 52.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, which holds because the list never changes after construction.
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false tells the list that some rows may be disabled, so it asks isEnabled for
        // each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row reacts to selection or clicks; link taps are handled by the text view itself.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, here 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Header views are bold and larger, so a header view must never be handed to a credit;
        // separate types prevent that.
        return getItem(position) instanceof CreditHeader ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is passed on so the item can reuse a view of its own type.
        return items.get(position).getView(convertView, parent);
    }
}
