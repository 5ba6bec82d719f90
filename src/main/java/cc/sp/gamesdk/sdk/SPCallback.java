/*
 * Generic result contract that SPGameSDK uses to report login and session-check results back to
 * the game.
 */
package cc.sp.gamesdk.sdk;

/**
 * SDK结果回调：成功带状态码和结果，失败（含用户取消）无参数。
 */
public interface SPCallback<T> {

    void onSuccess(int code, T t);

    void onFailure();
}
