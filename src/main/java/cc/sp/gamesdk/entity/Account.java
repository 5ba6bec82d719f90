/*
 * Plain bean for one saved account, with a public no-arg constructor and a getter and setter for
 * every field, the shape reflective JSON binding needs to create and fill it. The two-argument
 * constructor sets only user name and password, leaving status at 0 and type, loginTime, gameName
 * and iconPath null until set.
 */
package cc.sp.gamesdk.entity;

/**
 * 本地保存的登录账号，由CommonUtil的账号存储读写（JSON）。
 * status: 1 有效，0 已删除；type: "normal" 或 "qq_login"；loginTime: "yyyy-MM-dd HH:mm:ss.SSS"。
 */
public class Account {
    private String userName;
    private String password;
    private String type;
    private int status;
    private String loginTime;
    private String gameName;
    private String iconPath;

    public Account() {
    }

    public Account(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /** 不含密码。 */
    @Override
    public String toString() {
        return "Account{userName=" + userName + ", type=" + type + ", status=" + status
                + ", loginTime=" + loginTime + ", gameName=" + gameName + "}";
    }
}
