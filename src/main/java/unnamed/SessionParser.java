/*
 * Turns the invitation-check JSON into a SurveyEntry and records results in PreferenceStore as it
 * goes. A response with a participant fills the entry's label, count and options from the
 * participant and sample objects and clears is_blocked; one without a participant sets is_blocked
 * and leaves the entry empty. Any missing required key throws, but preferences written before that
 * point are kept.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class SessionParser {

	public static SurveyEntry parseSession(final Context context, final String json) throws Exception {
		JSONObject object = new JSONObject(json);
		SurveyEntry entry = SurveyEntry.create();
		if (object.has("participant")) {
			SurveyLog.debug("IRLSession", "User found in the sample.");
			JSONObject participant = object.getJSONObject("participant");
			PreferenceStore.putBoolean(context, "is_blocked", false);
			entry.setLabel(participant.getString("participantIdentifier"));
			PreferenceStore.putString(context, "participantIdentifier", participant.getString("participantIdentifier"));
			// Stays 0 when the participant has no testerUntil, so an earlier stored value is
			// overwritten with 0.
			long testerUntil = 0;
			if (participant.has("testerUntil")) {
				entry.setCount(participant.getLong("testerUntil"));
				testerUntil = participant.getLong("testerUntil");
			}
			// tester is stored as true only when the key is present and true.
			PreferenceStore.putBoolean(context, "tester", participant.has("tester") && participant.getBoolean("tester"));
			PreferenceStore.putLong(context, "testerUntil", testerUntil);
			if (!object.has("sample")) {
				throw new Exception("sample not found in response");
			}
			JSONObject sample = object.getJSONObject("sample");
			if (!sample.has("sampleConfiguration")) {
				throw new Exception("No sample configuration found in the sample");
			}
			SurveyOptions options = SurveyOptions.create();
			options.setLabel(sample.getString("sampleIdentifier"));
			PreferenceStore.putString(context, "sampleIdentifier", options.getLabel());
			options.setEnabled(sample.getBoolean("isActive"));
			// parseSampleConfig returns null rather than throwing when a key is missing, and that
			// null is turned into an exception here.
			SampleConfiguration config = parseSampleConfig(context, sample.getJSONObject("sampleConfiguration"));
			if (config == null) {
				throw new Exception("Missing Sample Configuration Data.");
			} else {
				options.setTarget(config);
			}
			entry.setOptions(options);
		} else {
			PreferenceStore.putBoolean(context, "is_blocked", true);
		}
		// Required whether or not a participant was found, so a response missing it fails even
		// after the participant data above was stored.
		if (!object.has("doNotAskUntil")) {
			throw new Exception("Missing DO NOT ASK UNTIL Field");
		}
		long lockedUntil = object.getLong("doNotAskUntil");
		if (object.has("surveyInvitationId")) {
			PreferenceStore.putString(context, "surveyInvitationId", object.getString("surveyInvitationId"));
		}
		PreferenceStore.putLong(context, "doNotAskUntil", lockedUntil);
		return entry;
	}


	private static SampleConfiguration parseSampleConfig(final Context context, final JSONObject obj) {
		// Any missing or mistyped key lands in the catch and yields null. optOutBlockingTime is
		// read last, so it reaches preferences only when all other keys parsed.
		SampleConfiguration selfie = null;
		try {
			selfie = SampleConfiguration.create();
			selfie.setSurveyURL(obj.getString("surveyURL"));
			selfie.setInvitationText(obj.getString("invitationText"));
			selfie.setInvitationTitle(obj.getString("invitationTitle"));
			selfie.setParticipateButtonText(obj.getString("participateButtonText"));
			selfie.setDoNotParticipateButtonText(obj.getString("doNotParticipateButtonText"));
			selfie.setBlockingTime(obj.getLong("blockingTime"));
			selfie.setOptOutButtonText(obj.getString("optOutButtonText"));
			PreferenceStore.putLong(context, "optOutBlockingTime", obj.getLong("optOutBlockingTime"));
		} catch (Exception e) {
			SurveyLog.error("JSON Parser Error", e.getMessage());
			selfie = null;
		}
		return selfie;
	}
}
