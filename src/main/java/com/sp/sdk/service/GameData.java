/*
 * Carries role and server data across a Parcel. The Parcel constructor reads an int and then five
 * strings in exactly the order writeToParcel writes them, so adding or moving a field means
 * changing both together. roleName and partyName can be set but are never read back here.
 */
package com.sp.sdk.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏上报的角色/服务器数据（doGameData传入）；dataType为2时转给SDK。
 */
public class GameData implements Parcelable {
    private int dataType;
    private String roleName;
    private String serverid;
    private String serverName;
    private String partyName;
    private String level;

    /**
     * Until set, dataType is 0 and every string is null.
     */
    public GameData() {
    }

    protected GameData(Parcel in) {
        dataType = in.readInt();
        roleName = in.readString();
        serverid = in.readString();
        serverName = in.readString();
        partyName = in.readString();
        level = in.readString();
    }

    /**
     * Android's Parcelable mechanism looks up this static CREATOR to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<GameData> CREATOR = new Creator<GameData>() {
        @Override
        public GameData createFromParcel(Parcel in) {
            return new GameData(in);
        }

        @Override
        public GameData[] newArray(int size) {
            return new GameData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the object holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dataType);
        dest.writeString(roleName);
        dest.writeString(serverid);
        dest.writeString(serverName);
        dest.writeString(partyName);
        dest.writeString(level);
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
