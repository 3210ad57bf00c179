package unnamed;

/**
 * Switch for the debug output of the survey log.
 */
public enum ToggleState {
	/**
	 * IrlSession.initSession sets SurveyLog.level to ON when debug is true, otherwise OFF.
	 */
	ON, OFF
}
