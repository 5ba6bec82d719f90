/*
 * Immutable value object: the constructor fixes all five strings and only getters are exposed.
 */
package cc.sp.gamesdk.entity;

/**
 * 支付信息，由SPGameSDK.pay转为收银台(NewPayActivity)的启动参数。
 */
public class PayInfo {
    private String gameAlias;
    private String userName;
    /**
     * fee is kept as the string it was given; nothing here parses or checks it.
     */
    private String fee;
    private String extra;
    private String appName;

    public PayInfo(String gameAlias, String userName, String fee, String extra, String appName) {
        this.gameAlias = gameAlias;
        this.userName = userName;
        this.fee = fee;
        this.extra = extra;
        this.appName = appName;
    }

    public String getGameAlias() {
        return gameAlias;
    }

    public String getUserName() {
        return userName;
    }

    public String getFee() {
        return fee;
    }

    public String getExtra() {
        return extra;
    }

    public String getAppName() {
        return appName;
    }
}
