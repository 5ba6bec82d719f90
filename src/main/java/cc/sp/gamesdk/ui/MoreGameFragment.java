/*
 * Shows a list of more games and, when the online row is tapped, opens a group-join deep link.
 * processLogic reads the game parameters from the SDK and fetches the game list as JSON. The list
 * becomes MoreGameAdapter rows tied to the host activity's service. A tap creates PicHandler on
 * the UI thread, then starts LoadPicThread. That thread requests a key for the current game over
 * plain HTTP and posts the first line of the reply to the handler, which appends the key to a
 * fixed URI and starts whatever activity handles it.
 */
package cc.sp.gamesdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;

import cc.sp.gamesdk.adapter.MoreGameAdapter;
import cc.sp.gamesdk.entity.GameParams;
import cc.sp.gamesdk.http.response.GameInfo;
import cc.sp.gamesdk.http.work.JHttpClient;
import cc.sp.gamesdk.http.work.ProgressDataCallback;
import cc.sp.gamesdk.sdk.SPGameSDK;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.LogUtil;
import cc.sp.gamesdk.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 更多游戏界面
 *
 */
public class MoreGameFragment extends BaseFragment {

    private RelativeLayout mRlayoutOnline;
    private ListView mListView;
    private GameParams mGameParams;

    @Override
    protected void loadViewLayout() {
        setContentView(ResourceUtil.getLayoutId(getContext(), "cs_fragment_more_game"));
    }

    @Override
    protected void findViewById() {
        mRlayoutOnline = (RelativeLayout) findViewById(ResourceUtil.getId(getContext(), "rlayout_moregame_online"));
        mListView = (ListView) findViewById(ResourceUtil.getId(getContext(), "lv_moregame"));
    }

    @Override
    protected void processLogic() {
        // mGameParams has to be set here before any tap, because LoadPicThread reads the game id
        // from it on its own thread.
        mGameParams = SPGameSDK.defaultSDK().getGameParams();
        HttpGetData();
    }

    @Override
    protected void setListener() {
        mRlayoutOnline.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onClick(View v) {
        if (v == mRlayoutOnline) {
            // The handler is built here on the UI thread before the thread starts, so it binds to
            // the main looper and handleMessage runs there. The thread posts to pic_hdl, so it
            // must exist first. Each tap makes a new handler and a new thread.
            pic_hdl = new PicHandler();
            new LoadPicThread().start();
        }
    }

    /**
     * 取更多游戏列表（ALL_GAME），下载用悬浮菜单界面的下载服务
     */
    public void HttpGetData() {
        JHttpClient.get(getContext(), Constant.ALL_GAME, null, String.class, new ProgressDataCallback<String>(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // The reply can arrive after the fragment has been detached; getActivity() is then
                // null and the list is left alone.
                if (getActivity() == null) {
                    return;
                }
                List<GameInfo> games = JSON.parseArray(response, GameInfo.class);
                // The host activity must be FloatButtonOptionsActivity or this cast throws; its
                // service is passed to the adapter for downloads.
                mListView.setAdapter(new MoreGameAdapter(getContext(), games,
                        ((FloatButtonOptionsActivity) getActivity()).getService()));
            }
        });
    }

    private Handler pic_hdl;
    class PicHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            String value = (String) msg.obj;

            Intent intent = new Intent();
            // The key from the thread is concatenated onto the end of the fixed URI as received,
            // with no further escaping.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"+value));

            // 此Flag可根据具体产品需要自定义，如设置，则在加群界面按返回，返回手Q主界面，不设置，按返回会返回到呼起产品界面
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no installed app handles the scheme, startActivity throws, the exception is
            // swallowed, and the tap has no visible effect.
            try {
                startActivity(intent);
            } catch (Exception e) {
                // 未安装手Q或安装的版本不支持
            }
        }
    }


    class LoadPicThread extends Thread {
        private String path;

        @Override
        public void run() {
            // The game id is sent twice: in the query string and again in a "game" request header.
            String path = Constant.QQ_GROUP + "?game=" + mGameParams.getGame();

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet request = new HttpGet(path);
                request.addHeader("game",mGameParams.getGame());
                HttpResponse response = httpClient.execute(request);

                // Only a 200 reply sends a message. Any other status, or any of the caught
                // exceptions, ends the thread without calling the handler, so nothing opens.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    InputStream inputStream = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    // Only the first line of the response body is used as the key; any further
                    // lines are ignored.
                    String value= reader.readLine();
                    LogUtil.e("qq群key",value);

                    Message message = pic_hdl.obtainMessage();
                    message.obj = value;
                    pic_hdl.sendMessage(message);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
