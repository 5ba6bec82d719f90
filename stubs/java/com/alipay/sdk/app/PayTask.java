// Stand-in for the Alipay SDK's PayTask (billing; the Alipay SDK is not served by any registry).
// It answers unpaid and sends nothing anywhere.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Only what NewPayActivity and WeixinPayActivity call: {@code new PayTask(activity)} and
 * {@code pay(orderInfo, showLoading)} (run on a worker thread; the returned string goes to the
 * caller's handler, which parses it with {@code cc.sp.gamesdk.widget.PayResult}).
 *
 * <p>{@link #pay} shows nothing, contacts nothing and returns an Alipay-style result string with
 * resultStatus {@code 6001} (not paid). {@link #setNextResult} is a hook for tests only: the
 * string it sets is returned by the next {@code pay} call, once; afterwards the answer is unpaid
 * again. Nothing in the app calls it.
 */
public class PayTask {

    /** The unpaid answer: resultStatus 6001 (cancelled / not paid). */
    public static final String UNPAID_RESULT =
            "resultStatus={6001};memo={not paid: Alipay stand-in, no payment was made};result={}";

    private static final AtomicReference<String> nextResult = new AtomicReference<String>();

    public PayTask(Activity activity) {
        // Nothing to open: the stand-in shows no cashier.
    }

    /**
     * Returns the test's one-shot answer if a test set one, else {@link #UNPAID_RESULT}.
     * The order info is not sent anywhere.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String once = nextResult.getAndSet(null);
        return once != null ? once : UNPAID_RESULT;
    }

    /**
     * Test hook only: the next {@link #pay} call (from any PayTask) returns {@code result}
     * (e.g. {@code "resultStatus={9000};memo={};result={...}"}), once. {@code null} clears it.
     */
    public static void setNextResult(String result) {
        nextResult.set(result);
    }
}
