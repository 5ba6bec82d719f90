/*
 * Carries a login result across a Parcel. The write order (username, session_id, timestamp, token,
 * msg, status) is mirrored exactly by the Parcel constructor, so a change of type or order on one
 * side must be made on the other, or every later field is misread. SPGameSDK.login fills it from
 * the cc SDK's response.
 */
package com.sp.sdk.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 交给游戏的登录结果：status 1为成功，404为失败（见SPSDKStatusCode）。
 */
public class LoginResponse implements Parcelable {
    private String username;
    private String session_id;
    private long timestamp;
    private String token;
    private String msg;
    private int status;

    /**
     * New instances start with status 0, timestamp 0 and null strings.
     */
    public LoginResponse() {
    }

    protected LoginResponse(Parcel in) {
        username = in.readString();
        session_id = in.readString();
        timestamp = in.readLong();
        token = in.readString();
        msg = in.readString();
        status = in.readInt();
    }

    /**
     * Android's Parcelable mechanism looks up this static CREATOR to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {
        @Override
        public LoginResponse createFromParcel(Parcel in) {
            return new LoginResponse(in);
        }

        @Override
        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(session_id);
        // The timestamp takes a long slot, unlike the int used for status, so readLong must stay
        // paired with writeLong.
        dest.writeLong(timestamp);
        dest.writeString(token);
        dest.writeString(msg);
        dest.writeInt(status);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
