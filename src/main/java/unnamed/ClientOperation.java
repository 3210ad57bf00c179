/*
 * Account and device request tags, each holding one reusable ClientRequest.
 */
package unnamed;

enum ClientOperation {
	test,
	login,
	registerUser,
	usernameCheck,
	registerDevice,
	searchDevice,
	updateDevice,
	deleteDevice,
	requestPassword,
	setPassword;

	ClientRequest request = new ClientRequest(this);
}
