// Stand-in for the SwiftPass SDK's MainApplication constants (billing; the SwiftPass SDK is not
// served by any registry). It holds only the trade-type name the callers pass on; nothing is paid.
package com.switfpass.pay;

/**
 * Only {@link #PAY_WX_WAP}, which NewPayActivity and WeixinPayActivity put into
 * {@code RequestMsg.setTradeType} before calling {@code PayPlugin.unifiedH5Pay}.
 */
public final class MainApplication {

    /** Trade type "WeChat pay through an H5 page" (the stand-in's own value). */
    public static final String PAY_WX_WAP = "wx_wap";

    private MainApplication() {
    }
}
