/*
 * Shows the floating-button menu screen: a header with the user's name, avatar and phone binding
 * state, above a ViewPager of three fragments that is kept in step with a RadioGroup.
 * BaseActivity's hooks build the views and listeners. processLogic then registers the bind-phone
 * receiver, starts and binds DownloadService, sets the title from the "float_menu_index" extra and
 * requests the user info. The pager gets its adapter only when that request returns status "0", so
 * the pages appear only after the header is filled. A later bind-phone broadcast updates the phone
 * text and mIsBindPhone, and onDestroy unbinds the service and unregisters the receiver.
 */
package cc.sp.gamesdk.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.sp.gamesdk.adapter.RestoreFragmentPagerAdapter;
import cc.sp.gamesdk.download.service.DownloadService;
import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.http.progress.DefaultHttpProgress;
import cc.sp.gamesdk.http.response.UserInfoResponse;
import cc.sp.gamesdk.http.work.JHttpClient;
import cc.sp.gamesdk.http.work.ProgressDataCallback;
import cc.sp.gamesdk.imageloader.ImageLoader;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.LogUtil;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 悬浮按钮菜单界面
 */
public class FloatButtonOptionsActivity extends BaseActivity{	
	/**悬浮菜单项索引：默认为账号管理*/
	private int mFloatMenuIndex;
	/**账号管理按钮索引：0*/
	public static final int ACCOUNT_MANAGER = 0;
	/**游戏客服按钮索引：1*/
	public static final int GAME_SERVICE = 1;
	/**更多游戏按钮索引：2*/
	public static final int MORE_GAME = 2;
	
	/**用户名*/
	private TextView mTxtUserName;
	/**设置头像*/
	private ImageView mImgHeadIcon;
	/**绑定手机号码*/
	private TextView mTxtBindPhone;
	/**菜单分组按钮*/
	private RadioGroup mGroup;
	/**关闭按钮*/
	private ImageView mImgBack;
	/**标题*/
	private TextView mTxtTitle;
	/**用户是否绑定了手机*/
	private boolean mIsBindPhone;
	/**imageLoader：用来加载顶部的头像*/
	private ImageLoader mLoader;
	
	/**界面切换器*/
	private ViewPager mViewPager;
	/**当前Fragment的集合*/
	private List<Fragment> mFragments;	
	/**绑定手机号码广播*/
	private BindPhoneReceiver bindPhoneReceiver;
	
	/**
	 * 获取绑定手机
	 * @return true 绑定了手机、false 没绑定手机
	 */
	public boolean getIsBindPhone(){
		// Stays false until the user-info reply has bind_cellphone 1 with a non-empty phone, or a
		// bind-phone broadcast with extras arrives.
		return mIsBindPhone;
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(ResourceUtil.getLayoutId(this, "cs_activity_floatbutton_options"));
		// FULL_SENSOR lets the screen follow the device into any of the four rotations.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);	
	}

	@Override
	protected void findViewById() {
		mTxtTitle = (TextView) findViewById(ResourceUtil.getId(this, "txt_floatoptions_title"));
		mImgBack = (ImageView) findViewById(ResourceUtil.getId(this, "img_floatoptions_back"));
		mImgHeadIcon = (ImageView) findViewById(ResourceUtil.getId(this, "img_floatoptions_headicon"));
		mTxtUserName = (TextView) findViewById(ResourceUtil.getId(this, "txt_floatoptions_username"));
		mTxtBindPhone = (TextView) findViewById(ResourceUtil.getId(this, "txt_floatoptions_bindphone"));
		mGroup = (RadioGroup) findViewById(ResourceUtil.getId(this, "rgroup_floatoptions"));
		mViewPager = (ViewPager) findViewById(ResourceUtil.getId(this, "vp_floatoptions"));
	}

	@Override
	protected void getExtraParams() {
		// With no extras, or no "float_menu_index" key, mFloatMenuIndex keeps its default 0, which
		// is ACCOUNT_MANAGER.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			mFloatMenuIndex = bundle.getInt("float_menu_index");
		}
	}

	/**
	 * The receiver is registered before the request is sent, and the service is started before it
	 * is bound. On Android a started service is not stopped by unbinding alone.
	 */
	@Override
	protected void processLogic() {	
		//注册广播
		registerBindPhoneReceiver();
		//启动服务
		startService();
		//再绑定服务
		bindService();
		mLoader = new ImageLoader(mContext);
		// An index outside 0 to 2 leaves the title as the layout defines it.
		if(mFloatMenuIndex == ACCOUNT_MANAGER){
			mTxtTitle.setText("账号管理");
		}else if(mFloatMenuIndex == GAME_SERVICE){
			mTxtTitle.setText("游戏客服");
		}else if(mFloatMenuIndex == MORE_GAME){
			mTxtTitle.setText("游戏群");
		}
		//获取个人信息
		getUserInfo();		
	}
	
	/**
	 * 获取用户信息：顶部用户名和头像
	 */
	private void getUserInfo(){
		//先取得cookie值
		Account account = CommonUtil.getLastLoginAccount();
		// Only an account of type "qq_login" gets the stored "qqCookie" preference added as a
		// cookie header. Other types, or no last account, send the request without it.
		if(account != null && account.getType().equals("qq_login")){// QQ登录
			String cookie = (String) SharedPreferenceUtil.getPreference(mContext, "qqCookie", "");
			JHttpClient.addHeader("cookie",cookie);
		}
		JHttpClient.get(this, Constant.USER_INFO, null, UserInfoResponse.class, new ProgressDataCallback<UserInfoResponse>(new DefaultHttpProgress(mContext,"正在取得个人信息...")) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, UserInfoResponse data) {
				// Any status other than "0" leaves the header unfilled and the pager without an
				// adapter.
				if(data.getStatus().equals("0")){
					mTxtUserName.setText(data.getUsername());
					//判断是否绑定了手机
					int bindCellPhone = data.getBind_cellphone();
					// Any value other than 1 counts as unbound. For 1 with an empty phone, the
					// text is left unchanged and mIsBindPhone becomes false.
					if(bindCellPhone !=1){//没绑定
						mTxtBindPhone.setText("未绑定手机号码");
					}else{//绑定了
						String phone = data.getPhone();
						if(!TextUtils.isEmpty(phone)){
							mTxtBindPhone.setText(phone);
							LogUtil.e("手机号码", phone);
						}
						mIsBindPhone = !TextUtils.isEmpty(phone);
					}
					//加载头像
					mLoader.displayImage(data.getPhoto(), mImgHeadIcon);
					
					//初始化Fragment集合
					initFragment();		
					// 设置适配器
					FloatButtonPagerAdapter adapter = new FloatButtonPagerAdapter(getSupportFragmentManager());
					// The adapter is set only here, so a failed or non-"0" user-info request
					// leaves the pager with no pages.
					mViewPager.setAdapter(adapter);
					// 设置当前要显示的Fragment
					mViewPager.setCurrentItem(mFloatMenuIndex);
				}
			}
		});
	}
	
	/**
	 * 初始化Fragment集合
	 */
	private void initFragment(){
		// The order of adds must match ACCOUNT_MANAGER=0, GAME_SERVICE=1 and MORE_GAME=2, and the
		// order of the RadioGroup's children, because both listeners map by position.
		mFragments = new ArrayList<Fragment>();								
		// 添加 账号管理
		mFragments.add(new AccountManagerFragment());
		// 添加 游戏客服
		mFragments.add(new GameServiceFragment());
		// 添加 更多游戏
		mFragments.add(new MoreGameFragment());
	}

	@Override
	protected void setListener() {
		// 添加页面滑动到切换事件
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							
			@Override
			public void onPageScrollStateChanged(int state) {
							
			}
							
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
							
			}
							
			@Override
			public void onPageSelected(int position) {
				// Page position is used as the RadioGroup child index. Checking the button fires
				// onCheckedChanged, which selects the same page again, and selecting the page
				// already shown ends the loop.
				mGroup.check(mGroup.getChildAt(position).getId());
			}
		});
				
		// 添加切页面换事件
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// This is the inverse mapping: from the checked id to its child index, then to the
				// page with that index.
				mViewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
		mImgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mImgBack) {
			finish();
		}
	}
	
	/**
	 * 启动服务
	 */
	public void startService(){
		Intent intent = new Intent(mContext,DownloadService.class);
		// Calls the inherited startService(Intent) overload, not this method.
		startService(intent);		
	}
	
	/**
	 * 停止服务
	 */
	public void stopService(){
		Intent intent = new Intent(mContext,DownloadService.class);
		// Calls the inherited stopService(Intent) overload. No code in this class calls this
		// method.
		stopService(intent);
	}
	
	/**
	 * 绑定服务
	 */
	public void bindService(){
		// Skips binding when a service is already connected. mBound records whether bindService
		// accepted the request, and unBindService uses it as its guard.
		if(mService == null){
			Intent intent = new Intent(mContext,DownloadService.class);
			mBound = bindService(intent, conn,Context.BIND_AUTO_CREATE);
		}
		
	}
	
	/**
	 * 解绑
	 */
	public void unBindService(){
		// Unbinds only after a successful bind. The flag is cleared first, so a second call does
		// nothing.
		if(mBound){
			mBound = false;
			mService = null;
			unbindService(conn);
		}
	}
	
	ServiceConnection conn = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Android calls this only when the service's process is lost. mBound stays true, so
			// onDestroy still unbinds.
			mService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast expects DownloadService's binder to be a DownloadBinder, which hands back
			// the service instance.
			DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
			if(binder != null){
				mService = binder.getService();				
			}	
		}
	};	
	
	/**
	 * 提供服务给Activity的代理对象
	 */
	private DownloadService mService;	
	private boolean mBound;
	/**
	 * Returns null before the connection is made, after unbinding, and after a disconnect.
	 */
	public DownloadService getService(){
		return mService;
	}

	/**
	 * Fragment切页面适配器
	 */
	private final class FloatButtonPagerAdapter extends RestoreFragmentPagerAdapter {
		public FloatButtonPagerAdapter(FragmentManager fm) {
			super(fm);
		}

	@Override
	public android.support.v4.app.Fragment getItem(int position) {
				
		// Returns the same instances that initFragment created, indexed by page position.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
			return mFragments.size();
		}
	}
	
	/**
	 * 注册绑定手机号码广播
	 */
	private void registerBindPhoneReceiver(){
		// The null check makes registration happen at most once per activity instance.
		if(bindPhoneReceiver == null){
			bindPhoneReceiver = new BindPhoneReceiver();
			IntentFilter filter = new IntentFilter();
			// Broadcasts must use this exact action string to reach the receiver.
			filter.addAction("com.cs.csgamesdk.bindphonereceiver");
			registerReceiver(bindPhoneReceiver,filter);
		}
	}
	
	/**
	 * 取消注册绑定手机广播
	 */
	private void unRegisterBindPhoneReceiver(){
		// Guarded, so an activity that never registered the receiver does not call
		// unregisterReceiver.
		if(bindPhoneReceiver != null){
			unregisterReceiver(bindPhoneReceiver);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//解绑服务
		unBindService();
		//取消广播
		unRegisterBindPhoneReceiver();
	}
	
	/**
	 * 绑定手机通知广播
	 */
	class BindPhoneReceiver extends BroadcastReceiver{
		public static final String TAG = "BindPhoneReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent is ignored.
			if(intent == null){
				
			}else{
				String action = intent.getAction();
				if(action.equals("com.cs.csgamesdk.bindphonereceiver")){
					Bundle bundle = intent.getExtras();
					// mIsBindPhone becomes true whenever extras are present, even without a
					// "phoneNumber" value.
					if(bundle != null){
						String phoneNumber = bundle.getString("phoneNumber");
						//更新文本
						mTxtBindPhone.setText(phoneNumber);
						mIsBindPhone = true;
					}
					
				}
			}			
		}		
	}

}
