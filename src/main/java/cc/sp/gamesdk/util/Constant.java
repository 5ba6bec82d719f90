package cc.sp.gamesdk.util;

/**
 * The SDK's endpoints and keys live in com.sp.sdk.core.Constant; this name shares them
 * (BASE_URL is the setting, updataUrl() prefixes it once).
 */
public class Constant extends com.sp.sdk.core.Constant {
}
