// Stand-in for the SwiftPass SDK's PayPlugin (billing; the SwiftPass SDK is not served by any
// registry). It starts no payment, opens no page and contacts nothing: nothing is ever paid.
package com.switfpass.pay.activity;

import android.app.Activity;

import com.switfpass.pay.bean.RequestMsg;

public final class PayPlugin {

    private PayPlugin() {
    }

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
    }
}
