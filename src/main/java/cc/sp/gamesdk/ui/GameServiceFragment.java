/*
 * Shows the game customer-service page, where only the online-service row acts when tapped. A tap
 * starts a background thread that GETs Constant.QQ_GROUP with game=kefu. The thread reads the
 * first line of the reply as an integer and sends it as msg.what to a Handler. On 1 the Handler
 * opens the online chat page in a browser; any other value shows a "敬请期待" toast. The contact-us
 * row is given the click listener, but onClick takes no action for it.
 */
package cc.sp.gamesdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.LogUtil;
import cc.sp.gamesdk.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 游戏客服
 */
public class GameServiceFragment extends BaseFragment {	
	
	private RelativeLayout mRlayoutContactUs;
	private RelativeLayout mRlayoutOnline;
	private Handler pic_hdl;
	
	@Override
	protected void loadViewLayout() {
		
		setContentView(ResourceUtil.getLayoutId(getContext(),"cs_fragment_game_service"));
	}

	@Override
	protected void findViewById() {
		mRlayoutContactUs = (RelativeLayout) findViewById(ResourceUtil.getId(getContext(), "rlayout_gameservice_contactus"));
		mRlayoutOnline = (RelativeLayout) findViewById(ResourceUtil.getId(getContext(), "rlayout_gameservice_online"));
	}

	@Override
	protected void setListener() {
		mRlayoutContactUs.setOnClickListener(this);
		mRlayoutOnline.setOnClickListener(this);
	}

	@Override
	protected void getExtraParams() {
		
		
	}

	@Override
	protected void processLogic() {
		
		
	}

	@Override
	public void onClick(View v) {
		if (v == mRlayoutOnline) {
			// A new Handler is made on each tap on the thread that runs onClick, and the worker
			// thread posts its result to it.
			pic_hdl = new PicHandler();
			new LoadPicThread().start();
		}
	}
	
	class LoadPicThread extends Thread{


		@Override
		public void run() {
			try{
				HttpClient client =  new DefaultHttpClient();
				HttpGet get = new HttpGet(Constant.QQ_GROUP + "?game=kefu");
				HttpResponse res = client.execute(get);
				// On a non-200 reply or an I/O error no message is sent, so the user sees nothing.
				if(res.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
					InputStreamReader streamReader = new InputStreamReader(res.getEntity().getContent());
					BufferedReader bff = new BufferedReader(streamReader);
					String statusText=bff.readLine();
					// The whole first line must be a bare integer, for example "1".
					int picLoad = Integer.parseInt(statusText);
					LogUtil.e("在线客服状态码", statusText);
					
					Message msg = pic_hdl.obtainMessage();
					msg.what = picLoad;
					
					pic_hdl.sendMessage(msg);					
				}
			}catch(ClientProtocolException e){
				e.printStackTrace();
			}catch(IllegalStateException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		
	}

	class PicHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			// Only 1 opens the page. For example, a reply of "0" or "2" falls through to the
			// toast.
			if(msg.what==1){
				Uri uri = Uri.parse("http://www15.53kf.com/webCompany.php?arg=YOUR_53KF_ID&style=1");
				Intent online = new Intent(Intent.ACTION_VIEW,uri);
				// CATEGORY_BROWSABLE limits the match to activities that accept links from a
				// browser.
				online.addCategory(Intent.CATEGORY_BROWSABLE);
				startActivity(online);
				return;
			}
			Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
		}

		
	}
}
