/*
 * Adds no fields; it carries only the inherited status and msg.
 */
package cc.sp.gamesdk.http.response;

/**
 * Whether the account has a bound phone (status "0").
 */
public class BindPhoneNumberResponse extends Response {

	public BindPhoneNumberResponse() {
	}
}
