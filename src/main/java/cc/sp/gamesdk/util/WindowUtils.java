package cc.sp.gamesdk.util;

/**
 * The top announcement overlay of com.sp.sdk.utils.WindowUtils: one at a time, its link opens the
 * common web view, "switch account" notifies the SDK's logout listener and broadcasts the logout.
 */
public class WindowUtils extends com.sp.sdk.utils.WindowUtils {
}
