/*
 * Holds fixed integer constants, one per named string entry, in three groups: the abc_ entries for
 * action bar, search view, share and toolbar wording, the email_ entries for validation feedback,
 * and the library_EditMail_ entries for library metadata. The class has no methods or state, so
 * callers only read these fields by name. Because each field is a static final int initialised
 * with a literal, Java inlines the value into any class that reads it, so a changed value takes
 * effect in callers only after they are recompiled.
 */
package unnamed;

/** automatically generated */
public final class StringResources {

    /**
     * The abc_ values rise by one per field from here through the toolbar entry, matching the
     * alphabetical order of the names.
     */
    public static final int abc_action_bar_home_description = 2131230721;
    public static final int abc_action_bar_home_description_format = 2131230722;
    public static final int abc_action_bar_home_subtitle_description_format = 2131230723;
    public static final int abc_action_bar_up_description = 2131230724;
    public static final int abc_action_menu_overflow_description = 2131230725;
    public static final int abc_action_mode_done = 2131230726;
    public static final int abc_activity_chooser_view_see_all = 2131230727;
    public static final int abc_activitychooserview_choose_application = 2131230728;
    public static final int abc_capital_off = 2131230729;
    public static final int abc_capital_on = 2131230730;
    public static final int abc_search_hint = 2131230731;
    public static final int abc_searchview_description_clear = 2131230732;
    public static final int abc_searchview_description_query = 2131230733;
    public static final int abc_searchview_description_search = 2131230734;
    public static final int abc_searchview_description_submit = 2131230735;
    public static final int abc_searchview_description_voice = 2131230736;
    public static final int abc_shareactionprovider_share_with = 2131230737;
    public static final int abc_shareactionprovider_share_with_application = 2131230738;
    public static final int abc_toolbar_collapse_description = 2131230739;
    /**
     * This value falls outside the abc_ and email_ runs, beside the library_EditMail_ block that
     * follows.
     */
    public static final int define_EditMail = 2131231198;
    /**
     * The five email_ fields hold consecutive values, one per validation message.
     */
    public static final int email_address_incomplete = 2131230787;
    public static final int email_did_you_mean = 2131230788;
    public static final int email_domain_unknown = 2131230789;
    public static final int email_no_mx = 2131230790;
    public static final int email_schema_error = 2131230791;
    /**
     * These eleven consecutive values each name one metadata field of the EditMail library, such
     * as author, version or license text.
     */
    public static final int library_EditMail_author = 2131231203;
    public static final int library_EditMail_authorWebsite = 2131231204;
    public static final int library_EditMail_isOpenSource = 2131231205;
    public static final int library_EditMail_libraryDescription = 2131231206;
    public static final int library_EditMail_libraryName = 2131231207;
    public static final int library_EditMail_libraryVersion = 2131231208;
    public static final int library_EditMail_libraryWebsite = 2131231209;
    public static final int library_EditMail_licenseContent = 2131231210;
    public static final int library_EditMail_licenseLink = 2131231211;
    public static final int library_EditMail_licenseVersion = 2131231212;
    public static final int library_EditMail_repositoryLink = 2131231213;
    /**
     * This value sits directly below the first email_ value, even though the field is listed last.
     */
    public static final int status_bar_notification_info_overflow = 2131230786;

}
