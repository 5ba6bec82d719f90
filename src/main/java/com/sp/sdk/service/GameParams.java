/*
 * writeToParcel writes pluginPath, screenOrientation and gameId in that order, and the Parcel
 * constructor reads them back in the same order, so the two must change together.
 * SPGameSDK.setGameParams copies screenOrientation into its static SCREEN_ORIENTATION.
 */
package com.sp.sdk.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏初始化参数（doInit传入）：插件资源路径、屏幕方向（Configuration.ORIENTATION_*）、游戏ID。
 */
public class GameParams implements Parcelable {
    private String pluginPath;
    private int screenOrientation;
    private String gameId;

    /**
     * Until set, both strings are null and screenOrientation is 0.
     */
    public GameParams() {
    }

    protected GameParams(Parcel in) {
        pluginPath = in.readString();
        screenOrientation = in.readInt();
        gameId = in.readString();
    }

    /**
     * Android's Parcelable mechanism looks up this static CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Creator<GameParams> CREATOR = new Creator<GameParams>() {
        @Override
        public GameParams createFromParcel(Parcel in) {
            return new GameParams(in);
        }

        @Override
        public GameParams[] newArray(int size) {
            return new GameParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pluginPath);
        dest.writeInt(screenOrientation);
        dest.writeString(gameId);
    }

    public String getPluginPath() {
        return pluginPath;
    }

    public void setPluginPath(String pluginPath) {
        this.pluginPath = pluginPath;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
