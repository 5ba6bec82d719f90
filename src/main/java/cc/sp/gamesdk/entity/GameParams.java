/*
 * Holds the game's identifying and channel parameters as strings, all mutable through plain
 * getters and setters. Accessor names copy the field names exactly, underscores included
 * (get_server, getAd_param, getDevice_imei), so any bean-style reader or writer sees those same
 * property names. Nothing here validates or derives values; whatever a setter receives, null
 * included, its getter returns unchanged.
 */
package cc.sp.gamesdk.entity;

/**
 * 游戏参数：由SPGameSDK.init从manifest的meta-data和设备信息填充，_server由设置服务器ID时写入。
 */
public class GameParams {
    private String gameId;
    private String game_alias;
    private String game;
    private String platform;
    private String referer;
    private String developerServer;
    private String union;
    private String ad_param;
    private String device_imei;
    private String JQServer;
    /**
     * _server starts as an empty string while every other field starts null, so it can be
     * concatenated or compared without a null check until a setter stores null.
     */
    private String _server = "";

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGame_alias() {
        return game_alias;
    }

    public void setGame_alias(String game_alias) {
        this.game_alias = game_alias;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getDeveloperServer() {
        return developerServer;
    }

    public void setDeveloperServer(String developerServer) {
        this.developerServer = developerServer;
    }

    public String getUnion() {
        return union;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public String getAd_param() {
        return ad_param;
    }

    public void setAd_param(String ad_param) {
        this.ad_param = ad_param;
    }

    public String getDevice_imei() {
        return device_imei;
    }

    public void setDevice_imei(String device_imei) {
        this.device_imei = device_imei;
    }

    public String getJQServer() {
        return JQServer;
    }

    public void setJQServer(String JQServer) {
        this.JQServer = JQServer;
    }

    public String get_server() {
        return _server;
    }

    public void set_server(String _server) {
        this._server = _server;
    }
}
