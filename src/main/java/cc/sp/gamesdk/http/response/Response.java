/*
 * Base bean of two strings, status and msg, with plain accessors; status stays a string, so
 * compare it as text.
 */
package cc.sp.gamesdk.http.response;

/**
 * Base server response; status "0" means success. Field names are the JSON keys.
 */
public class Response {

	private String status;
	private String msg;

	public Response() {
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
