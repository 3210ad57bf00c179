package unnamed;

/**
 * Describes the possible states that indicate the interaction of the user with the survey
 * notification dialog. PARTICIPATE means the user will participate in the survey, DOES_NOT_PARTICIPATE indicates
 * that the user does not want to participate at that moment, OPT_OUT advises that the user does not want to
 * participate in the future.
 */
public enum InvitationAction {
	/**
	 * LocalRequest and SurveyInvitation map SHOW, DOES_NOT_PARTICIPATE and PARTICIPATE to 1, 2 and
	 * 3; OPT_OUT has no code.
	 */
	SHOW, DOES_NOT_PARTICIPATE, PARTICIPATE, OPT_OUT
}
