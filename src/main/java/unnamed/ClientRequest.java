/*
 * Request tag that carries the operation plus the data its reply handler needs later. The
 * factories store credentials for a registration, so it can log in afterwards, or device JSON and
 * UUID for a device search.
 */
package unnamed;

import java.util.UUID;

class ClientRequest extends TaggedAction<ClientOperation> {

	String email;
	String password;
	String deviceJson;
	UUID deviceUuid;

	ClientRequest(ClientOperation action) {
		super(action);
	}

	static ClientRequest ofRegisterUser(String email, String password) {
		ClientRequest clientRequest = new ClientRequest(ClientOperation.registerUser);
		clientRequest.email = email;
		clientRequest.password = password;
		return clientRequest;
	}

	static ClientRequest ofSearchDevice(String deviceJson, UUID deviceUuid) {
		ClientRequest clientRequest = new ClientRequest(ClientOperation.searchDevice);
		clientRequest.deviceJson = deviceJson;
		clientRequest.deviceUuid = deviceUuid;
		return clientRequest;
	}
}
