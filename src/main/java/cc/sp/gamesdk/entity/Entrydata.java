/*
 * Holder for a single user name, fixed at construction and only readable afterwards.
 */
package cc.sp.gamesdk.entity;

/**
 * 进入游戏上报的数据。
 */
public class Entrydata {
    private String userName;

    public Entrydata(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
