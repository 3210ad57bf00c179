/*
 * Describes one invitation event. Sample and app identifiers are written to PreferenceStore and
 * read back lazily into fields. The invitation id lives in a field with a stored fallback. The
 * time defaults to the moment it is first read. fromRequest rebuilds an invitation from a
 * LocalRequest payload.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public final class SurveyInvitation {
    private static final String TAG = SurveyInvitation.class.getCanonicalName();
    private String sampleIdentifier;
    private String appIdentifier;
    private String surveyInvitationId;
    private long time;

    private InvitationAction action;
    private Context context;

    private SurveyInvitation(InvitationAction action, Context context) {
        this.action = action;
        this.context = context;
    }

    public static SurveyInvitation create(InvitationAction action, Context context) {
        return new SurveyInvitation(action, context);
    }

    /**
     * Returns null when the payload is not valid JSON or lacks a required key. A type code other
     * than 1, 2 or 3 gives a null action.
     */
    public static SurveyInvitation fromRequest(Context context, LocalRequest request) {
        try {
            JSONObject payload = new JSONObject(request.getPayload());
            InvitationAction action = null;
            switch (payload.getInt("type")) {
                case 1:
                    action = InvitationAction.SHOW;
                    break;

                case 2:
                    action = InvitationAction.DOES_NOT_PARTICIPATE;
                    break;

                case 3:
                    action = InvitationAction.PARTICIPATE;
                    break;
            }
            SurveyInvitation invitation = SurveyInvitation.create(action, context);
            // These setters write to shared preferences, so restoring an old request overwrites
            // the stored identifiers for every invitation that has not yet cached them.
            invitation.setAppIdentifier(payload.getString("appIdentifier"));
            invitation.setSampleIdentifier(payload.getString("sampleIdentifier"));
            invitation.setSurveyInvitationId(payload.getString("surveyInvitationId"));
            invitation.setTime(request.getSampleTime());
            return invitation;
        } catch (Exception e) {
            SurveyLog.debug(TAG, e.getMessage());
        }
        return null;
    }

    public InvitationAction getAction() {
        return action;
    }

    /**
     * Writes only to preferences, not to the field. Once getSampleIdentifier has cached a value,
     * later calls here do not change what it returns.
     */
    public void setSampleIdentifier(String sampleIdentifier) {
        PreferenceStore.putString(context, "sampleIdentifier", sampleIdentifier);
    }

    public String getSampleIdentifier() {
        if (sampleIdentifier == null) {
            sampleIdentifier = PreferenceStore.getString(context, "sampleIdentifier");
        }
        return sampleIdentifier;
    }

    public void setAppIdentifier(String appIdentifier) {
        PreferenceStore.putString(context, "appIdentifier", appIdentifier);
    }

    public String getAppIdentifier() {
        if (appIdentifier == null) {
            appIdentifier = PreferenceStore.getString(context, "appIdentifier");
        }
        return appIdentifier;
    }

    /**
     * Zero means unset, so the first read stamps the current time and keeps it, and repeated reads
     * agree.
     */
    public long getTime() {
        if (time == 0)
            time = System.currentTimeMillis();
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Unlike the other identifiers, this one is kept only in the field and not persisted. The
     * getter falls back to the stored key only while the field is null.
     */
    public void setSurveyInvitationId(String surveyInvitationId) {
        this.surveyInvitationId = surveyInvitationId;
    }

    public String getSurveyInvitationId() {
        if (surveyInvitationId == null) {
            surveyInvitationId = PreferenceStore.getString(context, "surveyInvitationId");
        }
        return surveyInvitationId;
    }
}
