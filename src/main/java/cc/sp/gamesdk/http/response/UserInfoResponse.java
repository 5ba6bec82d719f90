/*
 * Extends Response with profile fields; bind_cellphone is an int and reads 0 when never set.
 */
package cc.sp.gamesdk.http.response;

/**
 * User info; question and email are never null ("" when unset).
 */
public class UserInfoResponse extends Response {

	private String username;
	private int bind_cellphone;
	private String phone;
	private String photo;
	/**
	 * The initial value, the setter and the getter all map null to "", so the guarantee holds even
	 * if the field is written without going through the setter.
	 */
	private String question = "";
	private String email = "";

	public UserInfoResponse() {
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getBind_cellphone() {
		return bind_cellphone;
	}

	public void setBind_cellphone(int bind_cellphone) {
		this.bind_cellphone = bind_cellphone;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getQuestion() {
		return question == null ? "" : question;
	}

	public void setQuestion(String question) {
		this.question = question == null ? "" : question;
	}

	public String getEmail() {
		return email == null ? "" : email;
	}

	public void setEmail(String email) {
		this.email = email == null ? "" : email;
	}
}
