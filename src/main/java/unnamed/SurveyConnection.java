package unnamed;

import org.apache.http.HttpResponse;

/**
 * Connection to the survey server.
 *
 */
public interface SurveyConnection {

	/**
	 * Checks the member invitation on the server.
	 */
	HttpResponse checkInvitation();

	/**
	 * Send the measurepoint with participantidentifier on the server.
	 */
	void sendMeasurePoint(SurveyInvitation measurePoint);

}
