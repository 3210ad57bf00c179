/*
 * Page description for tracking the settings screen. The category is fixed to "settings". Callers
 * fill screenName and parentName, which are returned as the page name and second level. The third
 * level is always null.
 */
package unnamed;

import de.norrirel.cyclecalendar.activities.SettingsOverview;

import java.util.HashMap;
import java.util.Map;

public class SettingsEventData implements TrackablePage
{
    final SettingsOverview overview;
    public String screenName;
    public String category;
    public String parentName;
    /**
     * Stays null until the first put().
     */
    public Map<TrackingParam, String> values;

    private SettingsEventData(SettingsOverview overview) {
        this.overview = overview;
        this.category = "settings";
        this.values = null;
    }

    public SettingsEventData(SettingsOverview overview, OpenMainClickListener listener)
    {
        // The listener argument is not stored; this only delegates to the private constructor.
        this(overview);
    }

    public void put(TrackingParam key, String value)
    {
        if (values == null) {
            // Created on first use with capacity 3.
            values = new HashMap<>(3);
        }
        values.put(key, value);
    }

    @Override
    public String getIvwPage()
    {
        return screenName;
    }

    @Override
    public String getPageLevel1() {
        return category;
    }

    @Override
    public String getPageLevel2() {
        return parentName;
    }

    @Override
    public String getPageLevel3()
    {
        return null;
    }
}
