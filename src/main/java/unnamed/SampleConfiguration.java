/*
 * Serializable holder for the invitation dialog texts, the survey URL and a blocking time. It is
 * created empty through create and filled field by field by SessionParser.
 */
package unnamed;

import java.io.Serializable;

public class SampleConfiguration implements Serializable {
	/**
	 * The text fields start as empty strings, except optOutButtonText, which stays null until set;
	 * blockingTime starts at 0.
	 */
	private String surveyURL = "";
	private String invitationText = "";
	private String invitationTitle = "";
	private String participateButtonText = "";
	private String doNotParticipateButtonText = "";
	private String optOutButtonText;
	private long blockingTime;

	/**
	 * Private so that instances come only from create.
	 */
	private SampleConfiguration() {}

	public static SampleConfiguration create() {
		return new SampleConfiguration();
	}

	public String getSurveyURL() {
		return surveyURL;
	}

	public void setSurveyURL(final String surveyURL) {
		this.surveyURL = surveyURL;
	}

	/**
	 * Holds the sample's blockingTime key; the opt-out blocking time that LockChecker reads is
	 * kept in preferences instead.
	 */
	public void setBlockingTime(final long blockingTime) {
		this.blockingTime = blockingTime;
	}

	public String getInvitationTitle() {
		return invitationTitle;
	}

	public void setInvitationTitle(final String invitationTitle) {
		this.invitationTitle = invitationTitle;
	}

	public String getInvitationText() {
		return invitationText;
	}

	public void setInvitationText(final String invitationText) {
		this.invitationText = invitationText;
	}

	public String getParticipateButtonText() {
		return participateButtonText;
	}

	public void setParticipateButtonText(final String participateButtonText) {
		this.participateButtonText = participateButtonText;
	}

	public String getDoNotParticipateButtonText() {
		return doNotParticipateButtonText;
	}

	public void setDoNotParticipateButtonText(final String doNotParticipateButtonText) {
		this.doNotParticipateButtonText = doNotParticipateButtonText;
	}

	public String getOptOutButtonText() {
		return optOutButtonText;
	}

	public void setOptOutButtonText(final String optOutButtonText) {
		this.optOutButtonText = optOutButtonText;
	}
}
