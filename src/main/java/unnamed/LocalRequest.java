/*
 * Plain holder for a queued request: its type, two times and a JSON payload string. fromInvitation
 * turns a survey invitation into a MEASUREPOINT request whose payload carries an action code and
 * the invitation's identifiers.
 */
package unnamed;

import org.json.JSONObject;

public class LocalRequest {
	private long timestamp;

	private long sampleTime;

	private RequestType type;

	private String payload = "";

	public LocalRequest() {}

	public static LocalRequest fromInvitation(SurveyInvitation invitation) {
		LocalRequest request = new LocalRequest();
		request.setType(RequestType.MEASUREPOINT);

		JSONObject payload = new JSONObject();

		// Action codes are SHOW 1, DOES_NOT_PARTICIPATE 2 and PARTICIPATE 3, and
		// SurveyInvitation.fromRequest reads them back. OPT_OUT has no case and keeps 0.
		int type = 0;

		switch (invitation.getAction()) {
			case DOES_NOT_PARTICIPATE:
				type = 2;
				break;
			case PARTICIPATE:
				type = 3;
				break;
			case SHOW:
				type = 1;
				break;
		}

		// If any step throws, the request is still returned, with an empty payload and a sample
		// time of zero.
		try {
			payload.put("type", type);
			payload.put("sampleIdentifier", invitation.getSampleIdentifier());
			payload.put("appIdentifier", invitation.getAppIdentifier());
			payload.put("surveyInvitationId", invitation.getSurveyInvitationId());

			request.setSampleTime(invitation.getTime());
			request.setPayload(payload.toString());

		} catch (Exception e) {
			SurveyLog.error("LOCALREQUEST ERROR", e.getMessage());
		}

		return request;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public RequestType getType() {
		return type;
	}

	public void setType(RequestType type) {
		this.type = type;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public long getSampleTime() {
		return sampleTime;
	}

	public void setSampleTime(long sampleTime) {
		this.sampleTime = sampleTime;
	}
}
