/*
 * Extends SPCallback with a login-start notice that carries a JS callback function name.
 */
package cc.sp.gamesdk.sdk;

/**
 * H5页面使用的回调：登录开始时先收到JS回调函数名。
 */
public interface JSCallback<T> extends SPCallback<T> {

    void onStartLogin(int code, String methodName);
}
