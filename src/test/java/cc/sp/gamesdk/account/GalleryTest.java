/*
 * Opens each dialog of TestActivity by pressing its labelled button, then checks content, clicks
 * and closing, and directly builds the dialogs and list row that no button reaches. press finds a
 * button by its text, clicks it and returns the newest dialog; pass moves the main looper's clock
 * so timed dismissals fire; clicked collects the views that listeners receive.
 */
package cc.sp.gamesdk.account;

import static cc.sp.gamesdk.Ui.click;
import static cc.sp.gamesdk.Ui.dialog;
import static cc.sp.gamesdk.Ui.type;
import static cc.sp.gamesdk.Ui.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.sp.gamesdk.Wait;
import cc.sp.gamesdk.adapter.LoginAccountAdapter;
import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.sdk.SPGameSDK;
import cc.sp.gamesdk.text.dialog.CSDialog;
import cc.sp.gamesdk.text.dialog.CS_QuestionDialog;
import cc.sp.gamesdk.text.dialog.LoginDialog;
import cc.sp.gamesdk.text.dialog.LoginSuccessDialog;
import cc.sp.gamesdk.text.dialog.Pay_CenterDialog;
import cc.sp.gamesdk.text.dialog.PaymentMethodDialog;
import cc.sp.gamesdk.text.dialog.Phone_LoginDialog;
import cc.sp.gamesdk.text.dialog.Register_Dialog;
import cc.sp.gamesdk.text.dialog.SPLoadingDialog;
import cc.sp.gamesdk.text.dialog.Success_PayDialog;
import cc.sp.gamesdk.text.dialog.ToastSuccessDialog;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.widget.SPSelectDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The dialog gallery (TestActivity) through its real buttons, and the dialogs nothing else opens. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private TestActivity activity;
    /**
     * Listeners are wired as clicked::add, so the list records, in order, each View handed to
     * them.
     */
    private final List<View> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    /**
     * Throws NullPointerException if no button carries that text; idle runs whatever the click
     * posted before the newest dialog is taken.
     */
    private Dialog press(String word) {
        Button button = find(activity.findViewById(android.R.id.content), word);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog();
    }

    /**
     * Depth-first search from the content root; the first Button whose text equals word wins, and
     * null comes back if there is none.
     */
    private static Button find(View v, String word) {
        if (v instanceof Button && word.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), word);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static void pass(long ms) {
        // idleFor advances the looper's clock by ms and runs the delayed messages that come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void eachButtonOpensItsDialogAndTheTimedOnesCloseThemselves() {
        // Pairs of button label and expected dialog class; the label doubles as the assertion
        // message.
        Object[][] cases = {{"支付成功", Success_PayDialog.class}, {"支付中心", Pay_CenterDialog.class},
                {"手机登录", Phone_LoginDialog.class}, {"账号登录", LoginDialog.class}, {"注册", Register_Dialog.class}};
        for (Object[] c : cases) {
            Dialog d = press((String) c[0]);
            assertSame(c[0].toString(), c[1], d.getClass());
            assertTrue(d.isShowing());
            d.dismiss();
        }

        Dialog toast = press("登录成功提示");
        assertTrue(toast instanceof ToastSuccessDialog);
        assertTrue(toast.getWindow().getAttributes().width > 0); // sized like the other dialogs
        // At 900 ms the toast dialog is still up and by 1000 ms it is gone, so it closes itself
        // within that last 100 ms.
        pass(900);
        assertTrue(toast.isShowing());
        pass(100);
        assertFalse(toast.isShowing());

        Dialog banner = press("登录成功横幅");
        assertTrue(banner instanceof LoginSuccessDialog);
        assertEquals("账号", ((TextView) view(banner, "login_success_name")).getText().toString());
        // The same check for the banner, with the cut-off between 2900 and 3000 ms.
        pass(2900);
        assertTrue(banner.isShowing());
        pass(100);
        assertFalse(banner.isShowing());

        // The account-centre button starts PersonalActivity, which Robolectric records as the next
        // started intent.
        press("个人中心");
        assertEquals(PersonalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dialogsBuiltWithTheOtherConstructorsShowTheirContent() {
        // The loading dialog is built with the three-argument constructor and given a tip text,
        // not opened through a button.
        SPLoadingDialog loading = new SPLoadingDialog(activity, true, null);
        loading.setDialogTipText("加载中");
        loading.show();
        assertTrue(loading.isShowing());
        loading.dismiss();

        // An anonymous CSDialog that only loads a layout, to check that the base class gives its
        // window a positive height.
        CSDialog plain = new CSDialog(activity, false) {
            protected void loadLayout() { setContentView("cs_toast_success"); }
            protected void findViewById() { }
            protected void processLogic() { }
            protected void setListener() { }
            public void onClick(View v) { }
        };
        plain.show();
        assertTrue(plain.getWindow().getAttributes().height > 0);
    }

    @Test
    public void payCentreKeepsOneMethodCheckedAndCloses() {
        Dialog pay = press("支付中心");
        assertTrue(view(pay, "cs_pay_wxpay").isShown());
        // Each payment-mode click renames cs_pay_mode; after wxpay then alipay, only alipay's box
        // is checked among the four.
        click(pay, "cs_pay_wxpay");
        assertEquals("微信", ((TextView) view(pay, "cs_pay_mode")).getText().toString());
        click(pay, "cs_pay_alipay");
        assertEquals("支付宝", ((TextView) view(pay, "cs_pay_mode")).getText().toString());
        for (String id : new String[] {"cs_pay_wxpay", "cs_pay_alipay", "cs_pay_platform", "cs_pay_yinglian"}) {
            assertEquals(id, id.equals("cs_pay_alipay"), ((CheckBox) view(pay, id)).isChecked());
        }
        click(pay, "cs_pay_close");
        assertFalse(pay.isShowing());
    }

    @Test
    public void paySuccessReturnFinishesTheGalleryButItsButtonOnlyCloses() {
        Dialog success = press("支付成功");
        // btn_return only dismisses the dialog; tv_return also finishes the gallery activity.
        click(success, "btn_return");
        assertFalse(success.isShowing());
        assertFalse(activity.isFinishing());

        success = press("支付成功");
        click(success, "tv_return");
        assertFalse(success.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paymentMethodChecksOnlyThePickAndCloses() {
        // The same dialog instance is shown twice; each pick closes it, and afterwards only the
        // latest pick, ck_bank, stays checked.
        PaymentMethodDialog method = new PaymentMethodDialog(activity, clicked::add);
        method.show();
        click(method, "ck_zfb");
        assertFalse(method.isShowing());
        method.show();
        click(method, "ck_bank");
        assertFalse(method.isShowing());
        for (String id : new String[] {"ck_zfb", "ck_ems", "ck_phone", "ck_bank"}) {
            assertEquals(id, id.equals("ck_bank"), ((CheckBox) view(method, id)).isChecked());
        }
        // The listener received the two picked views in click order.
        assertEquals(Arrays.asList(view(method, "ck_zfb"), view(method, "ck_bank")), clicked);
    }

    @Test
    public void registerHistoryArrowReachesTheGallery() {
        Dialog register = press("注册");
        // The arrow in the register form shows a toast and leaves the form open.
        click(register, "img_login_more");
        assertEquals("弹出框", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isShowing());
    }

    @Test
    public void libraryPiecesOpenWithTheirLayouts() {
        SPSelectDialog select = new SPSelectDialog(activity);
        select.setTipText("退出游戏？");
        select.setOnConfirmListener(clicked::add);
        select.setOnContinuePlayListener(clicked::add);
        select.show();
        // continue_play is clicked before sure, so clicked must list them in that order.
        view(select, "continue_play").performClick();
        view(select, "sure").performClick();
        assertEquals(Arrays.asList(view(select, "continue_play"), view(select, "sure")), clicked);
        assertEquals("退出游戏？", ((TextView) view(select, "tip_text")).getText().toString());

        Account account = new Account();
        account.setUserName("gallery_bob");
        account.setLoginTime("2024-01-02 03:04:05.000");
        // getView with no recycled view inflates a new row; its label is "账号 : " followed by the
        // user name.
        View row = new LoginAccountAdapter(activity, Collections.singletonList(account))
                .getView(0, null, new FrameLayout(activity));
        assertEquals("账号 : gallery_bob", ((TextView) row.findViewById(ResourceUtil.getId(activity, "txt_accountfind_username"))).getText().toString());

        clicked.clear();
        CS_QuestionDialog question = new CS_QuestionDialog(activity, clicked::add);
        question.show();
        // Choosing row 3 closes the question dialog and passes that row's view to the listener.
        click(question, "lly_question3");
        assertFalse(question.isShowing());
        assertEquals(Collections.singletonList(view(question, "lly_question3")), clicked);
    }

    @Test
    public void accountCentreAndModifyPasswordWithoutASavedAccount() throws Exception {
        // Nothing in this test logs in, so the centre opens without a saved account.
        SPGameSDK.defaultSDK().init(activity, "1", false);
        press("个人中心");
        PersonalActivity centre = Robolectric.buildActivity(PersonalActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Waits until the newest dialog has closed before using the page.
        Wait.until(() -> !dialog().isShowing());
        view(centre, "modifypwd").performClick();
        Dialog modify = dialog();
        type(modify, "et_modifypwd_newpassword", "newpass12");
        type(modify, "et_modifypwd_repeatpassword", "newpass12");
        click(modify, "btn_modifypwd_modify");
        // Without a login, submitting a valid new password is refused with the please-log-in
        // toast, and the form stays open.
        Wait.until(() -> ShadowToast.showedToast("请先登录"));
        assertTrue(modify.isShowing());
    }
}
