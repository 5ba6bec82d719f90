/*
 * Tests FloatButtonOptionsActivity, the options screen of the floating menu. openOptions logs a
 * new user in, fills the icon cache, hands DownloadService's binder to bindService, and opens the
 * screen at a given page index. The first test checks the title, user, phone-bind state, the page
 * and tab selection, and the back button. The second downloads from a local HttpServer that sends
 * 30000 bytes and then holds until the download is stopped, so pause, resume with a Range header,
 * the saved file and the download statistic can all be checked.
 */
package cc.sp.gamesdk.ui;

import static cc.sp.gamesdk.Ui.click;
import static cc.sp.gamesdk.Ui.dialog;
import static cc.sp.gamesdk.Ui.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.sp.gamesdk.Ui;
import cc.sp.gamesdk.Wait;
import cc.sp.gamesdk.adapter.MoreGameAdapter;
import cc.sp.gamesdk.download.dao.FileService;
import cc.sp.gamesdk.download.service.DownloadService;
import cc.sp.gamesdk.http.response.GameInfo;
import cc.sp.gamesdk.sdk.SPGameSDK;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.widget.ButtonProgress;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class MoreGameTest {

    @After
    public void tearDown() throws Exception {
        Wait.settle();
    }

    /**
     * Each call builds a new game activity and registers the given user with password user +
     * "pw1". index goes into the float_menu_index extra and selects the first page shown.
     */
    private FloatButtonOptionsActivity openOptions(String user, int index) throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SPGameSDK.defaultSDK().init(game, "1", false);
        Ui.register(user, user + "pw1");
        Ui.Result result = new Ui.Result();
        SPGameSDK.defaultSDK().login(game, false, result);
        shadowOf(Looper.getMainLooper()).idle();
        type(dialog(), "et_login_username", user);
        type(dialog(), "et_login_password", user + "pw1");
        click(dialog(), "btn_login_login");
        Wait.until(() -> result.response != null);
        // the list's icons come from the adapter's own icon host: kept in ImageLoader's cache, not fetched
        File icons = new File(game.getCacheDir(), "images");
        icons.mkdirs();
        for (String alias : new String[]{"demo", "local"}) {
            // Each file is named with the decimal hashCode of ICON_URL_HEAD + alias + ".png", one
            // per alias the list shows, and is created empty.
            new File(icons, String.valueOf((MoreGameAdapter.ICON_URL_HEAD + alias + ".png").hashCode())).createNewFile();
        }
        // Robolectric runs no services itself: bindService gets the created service's binder
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(game.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(game, DownloadService.class), service.onBind(null));
        Intent intent = new Intent(game, FloatButtonOptionsActivity.class).putExtra("float_menu_index", index);
        FloatButtonOptionsActivity options = Robolectric.buildActivity(FloatButtonOptionsActivity.class, intent).setup().get();
        // The pager's adapter appears only after startup work, so the activity is returned once it
        // is set.
        Wait.until(() -> ((ViewPager) Ui.view(options, "vp_floatoptions")).getAdapter() != null);
        return options;
    }

    @Test
    public void optionsOpenAtTheGivenIndexWithTheServersUserAndBindState() throws Exception {
        FloatButtonOptionsActivity options = openOptions("options_ivy", FloatButtonOptionsActivity.GAME_SERVICE);
        assertEquals("游戏客服", ((TextView) Ui.view(options, "txt_floatoptions_title")).getText().toString());
        assertEquals("options_ivy", ((TextView) Ui.view(options, "txt_floatoptions_username")).getText().toString());
        assertEquals("未绑定手机号码", ((TextView) Ui.view(options, "txt_floatoptions_bindphone")).getText().toString());
        ViewPager pager = (ViewPager) Ui.view(options, "vp_floatoptions");
        RadioGroup tabs = (RadioGroup) Ui.view(options, "rgroup_floatoptions");
        // GAME_SERVICE opens on pager item 1 with the service tab checked; clicking the account
        // tab below moves the pager to item 0.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(ResourceUtil.getId(options, "rbtn_floatoptions_service"), tabs.getCheckedRadioButtonId());

        Ui.view(options, "rbtn_floatoptions_account").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("未绑定手机", ((TextView) Ui.view(options, "txt_accountmanager_bindstate")).getText().toString());
        Ui.view(options, "img_floatoptions_back").performClick();
        assertTrue(options.isFinishing());
    }

    @Test
    public void moreGamesDownloadWithProgressStopResumeAndStatistics() throws Exception {
        // A seeded Random makes the 100000 bytes the same on every run, and the finished file is
        // compared against them byte for byte.
        final byte[] apk = new byte[100000];
        new Random(7).nextBytes(apk);
        final CountDownLatch stopped = new CountDownLatch(1);
        final String[] range = new String[1];
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/local.apk", ex -> {
            String r = ex.getRequestHeaders().getFirst("Range");
            // Range is parsed by stripping every non-digit, so "bytes=31234-" gives 31234; without
            // the header the transfer starts at 0.
            int from = r == null ? 0 : Integer.parseInt(r.replaceAll("\\D", ""));
            range[0] = r;
            // The remaining length, apk.length - from, is declared as the content length, with
            // status 200 for a full reply and 206 for a ranged one.
            ex.sendResponseHeaders(from == 0 ? 200 : 206, apk.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                // A fresh request gets only the first 30000 bytes and then waits on the latch for
                // up to 10 s before the rest, which holds the download at exactly 30000 while the
                // test checks it. A ranged request gets everything from its offset at once.
                out.write(apk, from, from == 0 ? 30000 : apk.length - from);
                out.flush();
                if (from == 0) { // the rest only after the download has been stopped
                    stopped.await(10, TimeUnit.SECONDS);
                    out.write(apk, 30000, apk.length - 30000);
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        // A pool of threads lets the held first request and the resumed request be served at the
        // same time.
        files.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        files.start();
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/local.apk";
        // The added game is expected as the last row of the list that the test reads below.
        SdkServer.addGame("本地游戏", "休闲", "local", url);
        try {
            FloatButtonOptionsActivity options = openOptions("games_jack", FloatButtonOptionsActivity.MORE_GAME);
            assertEquals("游戏群", ((TextView) Ui.view(options, "txt_floatoptions_title")).getText().toString());
            ListView list = (ListView) Ui.view(options, "lv_moregame");
            Wait.until(() -> list.getAdapter() != null);
            MoreGameAdapter adapter = (MoreGameAdapter) list.getAdapter();
            int row = adapter.getCount() - 1;
            GameInfo local = adapter.getItem(row);
            assertEquals("本地游戏", local.getName());
            // getChildAt(row) is valid only once every item has a laid-out child, so the test
            // waits for the child count to match the adapter.
            Wait.until(() -> list.getChildCount() == adapter.getCount());
            View rowView = list.getChildAt(row);
            assertEquals("休闲", ((TextView) rowView.findViewById(ResourceUtil.getId(options, "txt_moregame_type"))).getText().toString());
            ButtonProgress button = (ButtonProgress) rowView.findViewById(ResourceUtil.getId(options, "btn_moregame_download"));
            assertEquals("下载", button.getText());

            FileService records = new FileService(options);
            button.performClick();
            // Both the stored record from FileService and the button's progress must reach 30000
            // before the state is checked.
            Wait.until(() -> records.getDownloadLength(url)[0] == 30000 && button.getProgress() == 30000);
            assertEquals(FileService.STATE_DOWNLOADING, records.getDownLoadState(url));
            // The maximum is the full length announced by the server, 100000, not the number of
            // bytes received so far.
            assertEquals(100000, button.getMax());

            // 30000 of 100000 is the 30% expected once the button has been drawn.
            button.draw(new Canvas(Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888))); // as the screen draws it
            assertEquals("30%", button.getText());
            // A second click stops the download, and the label changes to the resume text right
            // away.
            button.performClick();
            assertEquals("继续", button.getText());
            stopped.countDown(); // the server goes on; the download ends after the block it is reading
            Wait.until(() -> records.getDownLoadState(url) == FileService.STATE_PAUSED);
            // The kept length may exceed 30000 by what arrived before the stop took effect. The
            // record, the announced total of 100000 and the file length on disk must all agree.
            int kept = records.getDownloadLength(url)[0];
            assertTrue(kept >= 30000 && kept < 100000);
            assertEquals(100000, records.getDownloadLength(url)[1]);
            assertEquals(kept, new File(records.getSavePath(url)).length());

            button.performClick();
            Wait.until(() -> records.getDownLoadState(url) == FileService.STATE_FINISHED && "安装".equals(button.getText()));
            // The resume asks for exactly the kept length; e.g. kept=45000 sends "bytes=45000-"
            // and the server replies with the remaining 55000 bytes.
            assertEquals("bytes=" + kept + "-", range[0]);
            assertArrayEquals(apk, Files.readAllBytes(new File(records.getSavePath(url)).toPath()));
            // The download statistic arrives separately, so the test polls the server's records
            // for a download entry with game_id 1001.
            Wait.until(() -> {
                for (Map<String, String> m : SdkServer.stats()) {
                    if ("download".equals(m.get("do")) && "1001".equals(m.get("game_id"))) {
                        return true;
                    }
                }
                return false;
            });
        } finally {
            // Releases the held handler and stops the server even when an assertion fails, so no
            // request keeps waiting after the test.
            stopped.countDown();
            files.stop(0);
        }
    }
}
