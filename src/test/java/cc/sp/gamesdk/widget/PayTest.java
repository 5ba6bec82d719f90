/*
 * Tests payment from the demo MainActivity onward, after logging in through the real login dialog.
 * follow waits for the next started intent, checks its target class and builds that activity from
 * the intent, so each screen receives the extras the previous one set. cashier waits until the
 * server-filled game name and amount are shown. Orders recorded by SdkServer are read through
 * lastOrder to check method, status, amount and user. Server settings changed with setDiscount and
 * setPaywayOffered are restored in finally blocks. PayTask.setNextResult sets the Alipay result
 * that the next payment receives.
 */
package cc.sp.gamesdk.widget;

import static cc.sp.gamesdk.Ui.click;
import static cc.sp.gamesdk.Ui.dialog;
import static cc.sp.gamesdk.Ui.type;
import static cc.sp.gamesdk.Ui.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cc.sp.gamesdk.MainActivity;
import cc.sp.gamesdk.Ui;
import cc.sp.gamesdk.Wait;
import cc.sp.gamesdk.entity.PayInfo;
import cc.sp.gamesdk.sdk.JSInterface;
import cc.sp.gamesdk.sdk.SPGameSDK;
import cc.sp.gamesdk.util.Constant;

import com.alipay.sdk.app.PayTask;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import stubs.server.SdkServer;

/** The cashier, reached from the SDK demo after a login through the real login dialog. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @After
    public void tearDown() throws Exception {
        Wait.settle();
    }

    private MainActivity demo;

    @Before
    public void setUp() {
        // Permissions are granted before the demo is built so its setup runs with them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        demo = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void login(String name) throws Exception {
        // The account must exist on the server before the login dialog submits it.
        Ui.register(name, "paypass12");
        view(demo, "button2").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog login = dialog();
        type(login, "et_login_username", name);
        type(login, "et_login_password", "paypass12");
        click(login, "btn_login_login");
        // The login dialog only closes on success, so this wait means the player is logged in.
        Wait.until(() -> !login.isShowing());
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static void tap(Activity activity, String id) {
        view(activity, id).performClick();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        // peek leaves the intent in place; getNextStartedActivity then removes it, so the next
        // follow sees the activity started after it.
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the intent hands the new activity the same extras the previous screen put
        // in.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Types the amount in the demo, pays and waits for the cashier's two quotes. */
    private NewPayActivity cashier(String amount) throws Exception {
        ((EditText) view(demo, "pay_count")).setText(amount);
        // Pays with whatever is in pay_count, which is why the amount is typed first.
        view(demo, "button5").performClick();
        NewPayActivity cashier = follow(demo, NewPayActivity.class);
        // Both fields stay empty until the server's answers arrive, so tests never read a
        // half-built screen.
        Wait.until(() -> !text(cashier, "tv_gamename").isEmpty() && !text(cashier, "tv_amount").isEmpty());
        return cashier;
    }

    private static Map<String, Object> lastOrder() {
        List<Map<String, Object>> orders = SdkServer.orders();
        // The newest order is the last one in the list; this fails if no order has been made.
        return orders.get(orders.size() - 1);
    }

    @Test
    public void demoPayOpensCashierWithGameAmountAndDiscount() throws Exception {
        login("pay_amy");
        // Sets a 9.5 discount for the game "demo", restored in finally so later tests see no
        // discount.
        SdkServer.setDiscount("demo", "9.5");
        try {
            // With an empty amount the cashier is given a total_fee of "0.01".
            NewPayActivity cashier = cashier("");
            assertEquals("0.01", cashier.getIntent().getStringExtra("total_fee"));
            assertEquals("示例游戏", text(cashier, "tv_gamename"));
            assertEquals("0.01元", text(cashier, "tv_amount"));
            // The list price is struck through when a discount applies, with the discounted price
            // in tv_discount_amount.
            assertTrue((((TextView) view(cashier, "tv_amount")).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
            assertEquals("9.5折:", text(cashier, "tv_discount"));
            assertEquals("0.01元", text(cashier, "tv_discount_amount"));
            assertEquals(View.VISIBLE, view(cashier, "ly_wx").getVisibility());
            assertEquals(View.VISIBLE, view(cashier, "ly_zfb").getVisibility());
            // WeChat Pay and Alipay rows are shown, and UnionPay is hidden under the server's
            // default settings.
            assertEquals(View.GONE, view(cashier, "ly_yinlian").getVisibility());

            tap(cashier, "txt_problem"); // the help page, with the community page started over it
            // The first started activity is taken here, so follow then finds CSProblemWebView as
            // the next one.
            assertEquals(CommonWebView.class.getName(), shadowOf(cashier).getNextStartedActivity().getComponent().getClassName());
            WebView help = (WebView) view(follow(cashier, CSProblemWebView.class), "problem_webview");
            assertTrue(shadowOf(help).getLastLoadedUrl().startsWith("https://"));
            // The help page loads over https and its WebView has file access turned off.
            assertFalse(help.getSettings().getAllowFileAccess());
        } finally {
            SdkServer.setDiscount("demo", null);
        }
    }

    @Test
    public void alipayUnpaidReportsFailureAndPaidReportsSuccess() throws Exception {
        login("pay_ben");
        NewPayActivity cashier = cashier("6");
        // With Alipay chosen and no result set on PayTask, the payment fails.
        tap(cashier, "cs_pay_alipay");
        tap(cashier, "btn_return");
        PayEntryActivity result = follow(cashier, PayEntryActivity.class);
        assertEquals("支付失败", text(result, "tv_pay_success"));
        assertEquals(View.VISIBLE, view(result, "img_login_dnsuccess").getVisibility());
        // Paying closes the cashier and opens the result screen, with the failure icon shown.
        assertTrue(cashier.isFinishing());
        assertEquals("支付宝", lastOrder().get("method"));
        // The order is recorded on the server as Alipay and unpaid.
        assertEquals("unpaid", lastOrder().get("status"));

        NewPayActivity again = cashier("6");
        // resultStatus 9000 is the result that the result screen reports as success.
        PayTask.setNextResult("resultStatus={9000};memo={};result={success=\"true\"}");
        tap(again, "btn_return"); // no choice made: Alipay
        PayEntryActivity paid = follow(again, PayEntryActivity.class);
        assertEquals("支付成功", text(paid, "tv_pay_success"));
        assertEquals(View.VISIBLE, view(paid, "img_login_success").getVisibility());
        assertEquals(View.GONE, view(paid, "img_login_dnsuccess").getVisibility());
    }

    @Test
    public void wechatPrepayAnsweredUnpaidToastsFailure() throws Exception {
        login("pay_cat");
        NewPayActivity cashier = cashier("6");
        tap(cashier, "cs_pay_wxpay");
        // Choosing WeChat Pay shows "微信" as the selected mode.
        assertEquals("微信", text(cashier, "cs_pay_mode"));
        tap(cashier, "btn_return");
        // An unpaid prepay answer is reported by toast only, and no result screen is started.
        Wait.until(() -> ShadowToast.showedToast("获取prepayid失败，原因%s"));
        assertEquals("微信支付", lastOrder().get("method"));
        assertNull(shadowOf(cashier).getNextStartedActivity());
        // The same cashier can pay again by Alipay, and the new order keeps the amount 6.
        tap(cashier, "cs_pay_alipay"); // a second try by Alipay keeps the amount
        tap(cashier, "btn_return");
        follow(cashier, PayEntryActivity.class);
        assertEquals("6", lastOrder().get("amount").toString());
    }

    @Test
    public void unionPayOpensTheStandInCashierWithTheOrder() throws Exception {
        login("pay_dan");
        // With payway "30" set to false on the server the UnionPay row is visible; the setting is
        // restored in finally.
        SdkServer.setPaywayOffered("30", false);
        try {
            NewPayActivity cashier = cashier("6");
            assertEquals(View.VISIBLE, view(cashier, "ly_yinlian").getVisibility());
            tap(cashier, "cs_pay_yinglian");
            tap(cashier, "btn_return");
            PayActivity page = follow(cashier, PayActivity.class);
            String url = shadowOf((WebView) view(page, "jq_yibaopay_webview")).getLastLoadedUrl();
            // The page URL is JQ_YIBAO_PAY with a query carrying user, amount, game and extra_info
            // from the pay intent.
            assertTrue(url, url.startsWith(Constant.JQ_YIBAO_PAY + "?"));
            assertTrue(url, url.contains("username=pay_dan") && url.contains("amount=6")
                    && url.contains("game=demo") && url.contains("extra_info=eecc"));

            // Opening that URL creates the order on the server, which records it as UnionPay for
            // this user.
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("订单已创建"));
            }
            assertEquals("银联", lastOrder().get("method"));
            assertEquals("pay_dan", lastOrder().get("username"));
        } finally {
            SdkServer.setPaywayOffered("30", true);
        }
    }

    @Test
    public void payWithoutLoginIsStopped() {
        // Paying without a logged-in account only toasts and starts nothing.
        view(demo, "button5").performClick();
        assertEquals("您还没登陆,请登陆后支付", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(demo).getNextStartedActivity());
    }

    @Test
    public void h5PayTakesPriceAsAmountAndNameAsExtra() throws Exception {
        login("pay_eve");
        // pay takes an order id, a name and a price: price "6" becomes total_fee, "60元宝" becomes
        // extra_info, and the user comes from the login.
        new JSInterface(demo, null, null).pay("order1", "60元宝", "6");
        Intent intent = shadowOf(demo).getNextStartedActivity();
        assertEquals("6", intent.getStringExtra("total_fee"));
        assertEquals("60元宝", intent.getStringExtra("extra_info"));
        assertEquals("pay_eve", intent.getStringExtra("userName"));
    }

    @Test
    public void cashierRefusedByServerShowsItsMessage() throws Exception {
        // The user was never registered, so the server refuses and the cashier shows
        // PayErrorDialog with the server's message.
        SPGameSDK.defaultSDK().pay(demo, new PayInfo("demo", "pay_nobody", "6", "eecc", "app"));
        NewPayActivity cashier = follow(demo, NewPayActivity.class);
        Wait.until(() -> dialog() instanceof PayErrorDialog);
        Dialog error = dialog();
        assertEquals("用户不存在，请重新登录", ((TextView) Ui.view(error, "tip_text")).getText().toString());
        click(error, "cancel");
        // Cancelling the error dialog finishes the cashier.
        assertTrue(cashier.isFinishing());
    }

    /** Starts the older cashier by an intent, as NewPayActivity starts PayActivity, and checks its header. */
    private static WeixinPayActivity olderCashier(String user, String amount) throws Exception {
        // WeixinPayActivity is built straight from an intent with the same extras the cashier
        // passes on.
        Ui.register(user, "paypass12");
        Intent intent = new Intent().putExtra("total_fee", amount).putExtra("body", "gold").putExtra("userName", user)
                .putExtra("server", "3").putExtra("game", "demo").putExtra("extra_info", "eecc").putExtra("gameID", "1001");
        WeixinPayActivity screen = Robolectric.buildActivity(WeixinPayActivity.class, intent).setup().get();
        // server1 is empty until the server answers; Wait.settle then lets any remaining work
        // finish before the header is read.
        Wait.until(() -> !text(screen, "server1").isEmpty());
        Wait.settle();
        // The header is joined with "|" to check it in one assertion; for wx_fay and 6 it reads
        // "wx_fay|1001|6.00元|3服|示例游戏".
        assertEquals(user + "|1001|" + amount + ".00元|3服|示例游戏", text(screen, "username1") + "|" + text(screen, "gamename1")
                + "|" + text(screen, "safepay") + "|" + text(screen, "server1") + "|" + text(screen, "wxpay"));
        return screen;
    }

    @Test
    public void olderCashierShowsOrderAndPaysThroughTheStandIns() throws Exception {
        SdkServer.setPaywayOffered("176", false);
        try {
            // With payway "176" set to false on the server, this screen hides its WeChat Pay
            // button.
            assertEquals(View.GONE, view(olderCashier("wx_gus", "30"), "weixinpay").getVisibility());
        } finally {
            SdkServer.setPaywayOffered("176", true);
        }
        WeixinPayActivity screen = olderCashier("wx_fay", "6");
        assertEquals(View.VISIBLE, view(screen, "weixinpay").getVisibility());

        // Alipay here also uses PayTask with no result set, so it ends on the failure screen.
        tap(screen, "alipay");
        PayEntryActivity result = follow(screen, PayEntryActivity.class);
        assertEquals("支付失败", text(result, "tv_pay_success"));
        assertEquals(View.VISIBLE, view(result, "img_login_dnsuccess").getVisibility());
        assertEquals("支付宝", lastOrder().get("method"));

        tap(screen, "weixinpay");
        Wait.until(() -> ShadowToast.showedToast("获取prepayid失败，原因%s"));
        // A WeChat Pay prepay that comes back unpaid leaves an unpaid order for this user and only
        // a toast.
        assertEquals("微信支付|unpaid|wx_fay", lastOrder().get("method") + "|" + lastOrder().get("status") + "|" + lastOrder().get("username"));
        // back finishes the screen.
        tap(screen, "back");
        assertTrue(screen.isFinishing());
    }
}
