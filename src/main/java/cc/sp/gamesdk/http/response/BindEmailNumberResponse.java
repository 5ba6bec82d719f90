/*
 * Adds one email field, with getter and setter, to the inherited status and msg.
 */
package cc.sp.gamesdk.http.response;

/**
 * The account's bound email (status "0").
 */
public class BindEmailNumberResponse extends Response {

	private String email;

	public BindEmailNumberResponse() {
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
