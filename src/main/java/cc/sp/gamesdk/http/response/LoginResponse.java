/*
 * Extends Response with session, token and timestamp fields plus a nested Data object, all reached
 * through plain getters and setters.
 */
package cc.sp.gamesdk.http.response;

/**
 * Login / register result. session_id comes from the server; sessionId and username are filled
 * by the client.
 */
public class LoginResponse extends Response {

	/**
	 * session_id and sessionId are separate fields with separate accessors; setting one never
	 * changes the other.
	 */
	private String session_id;
	private String sessionId;
	private String token;
	/**
	 * timestamp is a primitive long, so it reads 0 when it was never set.
	 */
	private long timestamp;
	/**
	 * The top-level username and data.username are likewise independent, and data is null unless
	 * it is set.
	 */
	private String username;
	private Data data;

	public LoginResponse() {
	}

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/** JSON "data": { "username": ... } */
	public static class Data {
		private String username;

		public Data() {
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}
	}
}
