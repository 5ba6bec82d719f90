/*
 * Wraps an existing Instrumentation and forwards every call to it, with one added step. Before an
 * activity's onCreate runs, it swaps the Resources held by that activity's base context for a
 * ResourcesInPlugin built over both the host APK and SDKController.mPluginPath. This lets the
 * activity resolve the SDK's resources alongside the app's own. mContext supplies the host
 * resource path, the display metrics and the configuration, while mInstrumentation does all other
 * work. The wrapper acts only once it is put in place of the process's Instrumentation, which this
 * class does not do itself.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.TestLooperManager;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sp.sdk.utils.SDKManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class PluginInstrumentation extends Instrumentation {

    /**
     * The delegate for every overridden method; it is null when the no-argument constructor was
     * used.
     */
    Instrumentation mInstrumentation;
    /**
     * Source of the host package resource path, and of the metrics and configuration copied into
     * each replacement.
     */
    Context mContext;

    public PluginInstrumentation(Instrumentation instrumentation, Context context) {
        mInstrumentation = instrumentation;
        mContext = context;
    }
    /**
     * Leaves both fields null, so every override here would throw NullPointerException; only the
     * two-argument constructor gives a working wrapper.
     */
    public PluginInstrumentation(){
    }

    private void replaceResource(Activity activity) {
        try {
            // Activity's superclass is ContextThemeWrapper, whose superclass is ContextWrapper;
            // that class declares mBase, the context attached to the activity.
            Field field = Activity.class.getSuperclass().getSuperclass().getDeclaredField("mBase");
            field.setAccessible(true);
            //原有Context
            Context base = (Context) field.get(activity);
            // 获得mBase中的Resources对象
            Field resourcesField = Class.forName("android.app.ContextImpl").getDeclaredField("mResources");
            // The base is expected to be a ContextImpl; otherwise the later set throws, and the
            // catch leaves the activity unchanged.
            resourcesField.setAccessible(true);
            //添加资源路径可加载到游戏apk和SDK资源
            ArrayList<String> assetPaths = new ArrayList<>();
            // Host APK path first and plugin path second; both are needed so that one AssetManager
            // serves the app's and the SDK's resources.
            assetPaths.add(mContext.getApplicationContext().getPackageResourcePath());
            assetPaths.add(SDKController.mPluginPath);
            AssetManager mAssetManager = SDKManager.createAssetManager(assetPaths);
            try {
                // Called reflectively because the method is hidden. Only its absence is tolerated
                // here; any other reflection failure reaches the outer catch and cancels the whole
                // swap.
                Method ensureStringBlocksMethod = AssetManager.class.getDeclaredMethod("ensureStringBlocks");
                ensureStringBlocksMethod.setAccessible(true);
                ensureStringBlocksMethod.invoke(mAssetManager);
            } catch (NoSuchMethodException e) {
                // Android 9 (API 28) 起AssetManager没有ensureStringBlocks：字符串块在addAssetPath时已建立
            }
            // Metrics and configuration are taken from mContext, not from the activity, at the
            // moment of creation.
            Resources superResources = mContext.getResources();
            //将MBase的Resources字段，替换为ResourcesInPlugin对象即可
            ResourcesInPlugin resources = new ResourcesInPlugin(mAssetManager, superResources.getDisplayMetrics(), superResources.getConfiguration(), superResources);
            // Replacing the field inside the base context sends later lookups through that context
            // to the combined AssetManager; the original Resources stays reachable as the fallback
            // inside ResourcesInPlugin.
            resourcesField.set(base, resources);
        } catch (Exception e) {
            // Errors are only printed; callActivityOnCreate still forwards, so the activity runs
            // with whatever resources it had.
            e.printStackTrace();
        }
    }

    /**
     * The swap must come before the forwarded call, because the delegate runs the activity's
     * onCreate, where layouts are usually inflated. Swapping afterwards would leave resources
     * looked up during onCreate coming from the old tables.
     */
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {//在activity的onCreate方法执行前调用
        // 这里将activity中的mResources对象替换了
        replaceResource(activity);
        mInstrumentation.callActivityOnCreate(activity, icicle);
    }

    /**
     * Same swap for the persistable-state overload; both overloads are covered because the
     * framework may call either one.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        replaceResource(activity);
        mInstrumentation.callActivityOnCreate(activity, icicle, persistentState);
    }

    /**
     * Instrumentation lifecycle, results and profiling calls below pass straight through, with no
     * resource work.
     */
    @Override
    public void onCreate(Bundle arguments) {
        mInstrumentation.onCreate(arguments);
    }

    @Override
    public void start() {
        mInstrumentation.start();
    }

    @Override
    public void onStart() {
        mInstrumentation.onStart();
    }

    @Override
    public boolean onException(Object obj, Throwable e) {
        return mInstrumentation.onException(obj, e);
    }

    @Override
    public void sendStatus(int resultCode, Bundle results) {
        mInstrumentation.sendStatus(resultCode, results);
    }

    /**
     * Marked for API 26 and up, as is getProcessName below.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void addResults(Bundle results) {
        mInstrumentation.addResults(results);
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        mInstrumentation.finish(resultCode, results);
    }

    @Override
    public void setAutomaticPerformanceSnapshots() {
        mInstrumentation.setAutomaticPerformanceSnapshots();
    }

    @Override
    public void startPerformanceSnapshot() {
        mInstrumentation.startPerformanceSnapshot();
    }

    @Override
    public void endPerformanceSnapshot() {
        mInstrumentation.endPerformanceSnapshot();
    }

    @Override
    public void onDestroy() {
        mInstrumentation.onDestroy();
    }

    /**
     * Returns the delegate's contexts, not mContext.
     */
    @Override
    public Context getContext() {
        return mInstrumentation.getContext();
    }

    @Override
    public ComponentName getComponentName() {
        return mInstrumentation.getComponentName();
    }

    @Override
    public Context getTargetContext() {
        return mInstrumentation.getTargetContext();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public String getProcessName() {
        return mInstrumentation.getProcessName();
    }

    @Override
    public boolean isProfiling() {
        return mInstrumentation.isProfiling();
    }

    @Override
    public void startProfiling() {
        mInstrumentation.startProfiling();
    }

    @Override
    public void stopProfiling() {
        mInstrumentation.stopProfiling();
    }

    /**
     * Touch mode, idle waits and main-thread runs are handled entirely by the delegate.
     */
    @Override
    public void setInTouchMode(boolean inTouch) {
        mInstrumentation.setInTouchMode(inTouch);
    }

    @Override
    public void waitForIdle(Runnable recipient) {
        mInstrumentation.waitForIdle(recipient);
    }

    @Override
    public void waitForIdleSync() {
        mInstrumentation.waitForIdleSync();
    }

    @Override
    public void runOnMainSync(Runnable runner) {
        mInstrumentation.runOnMainSync(runner);
    }

    @Override
    public Activity startActivitySync(Intent intent) {
        return mInstrumentation.startActivitySync(intent);
    }

    /**
     * Activity monitors are registered on, and checked against, the delegate.
     */
    @Override
    public void addMonitor(ActivityMonitor monitor) {
        mInstrumentation.addMonitor(monitor);
    }

    @Override
    public ActivityMonitor addMonitor(IntentFilter filter, ActivityResult result, boolean block) {
        return mInstrumentation.addMonitor(filter, result, block);
    }

    @Override
    public ActivityMonitor addMonitor(String cls, ActivityResult result, boolean block) {
        return mInstrumentation.addMonitor(cls, result, block);
    }

    @Override
    public boolean checkMonitorHit(ActivityMonitor monitor, int minHits) {
        return mInstrumentation.checkMonitorHit(monitor, minHits);
    }

    @Override
    public Activity waitForMonitor(ActivityMonitor monitor) {
        return mInstrumentation.waitForMonitor(monitor);
    }

    @Override
    public Activity waitForMonitorWithTimeout(ActivityMonitor monitor, long timeOut) {
        return mInstrumentation.waitForMonitorWithTimeout(monitor, timeOut);
    }

    @Override
    public void removeMonitor(ActivityMonitor monitor) {
        mInstrumentation.removeMonitor(monitor);
    }

    @Override
    public boolean invokeMenuActionSync(Activity targetActivity, int id, int flag) {
        return mInstrumentation.invokeMenuActionSync(targetActivity, id, flag);
    }

    @Override
    public boolean invokeContextMenuAction(Activity targetActivity, int id, int flag) {
        return mInstrumentation.invokeContextMenuAction(targetActivity, id, flag);
    }

    /**
     * Synthetic key, text and pointer events are injected by the delegate unchanged.
     */
    @Override
    public void sendStringSync(String text) {
        mInstrumentation.sendStringSync(text);
    }

    @Override
    public void sendKeySync(KeyEvent event) {
        mInstrumentation.sendKeySync(event);
    }

    @Override
    public void sendKeyDownUpSync(int key) {
        mInstrumentation.sendKeyDownUpSync(key);
    }

    @Override
    public void sendCharacterSync(int keyCode) {
        mInstrumentation.sendCharacterSync(keyCode);
    }

    @Override
    public void sendPointerSync(MotionEvent event) {
        mInstrumentation.sendPointerSync(event);
    }

    @Override
    public void sendTrackballEventSync(MotionEvent event) {
        mInstrumentation.sendTrackballEventSync(event);
    }

    /**
     * Application creation is not intercepted, so the Application's own context keeps its original
     * resources.
     */
    @Override
    public Application newApplication(ClassLoader cl, String className, Context context) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return mInstrumentation.newApplication(cl, className, context);
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        mInstrumentation.callApplicationOnCreate(app);
    }

    /**
     * Activities are instantiated by the delegate; their base context is attached afterwards,
     * which is why the swap waits for callActivityOnCreate.
     */
    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance) throws InstantiationException, IllegalAccessException {
        return mInstrumentation.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return mInstrumentation.newActivity(cl, className, intent);
    }

    /**
     * Nothing is undone on destroy; the replacement lives as long as the activity's base context.
     */
    @Override
    public void callActivityOnDestroy(Activity activity) {
        mInstrumentation.callActivityOnDestroy(activity);
    }

    /**
     * State restore runs after onCreate, so the activity already has the combined resources.
     */
    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        mInstrumentation.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        mInstrumentation.callActivityOnRestoreInstanceState(activity, savedInstanceState, persistentState);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle icicle) {
        mInstrumentation.callActivityOnPostCreate(activity, icicle);
    }

    @Override
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public void callActivityOnPostCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        mInstrumentation.callActivityOnPostCreate(activity, icicle, persistentState);
    }

    /**
     * A reused activity gets a new intent without a second swap; the one made at creation still
     * applies.
     */
    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        mInstrumentation.callActivityOnNewIntent(activity, intent);
    }

    /**
     * Start, restart, resume, stop, save and pause are forwarded untouched.
     */
    @Override
    public void callActivityOnStart(Activity activity) {
        mInstrumentation.callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        mInstrumentation.callActivityOnRestart(activity);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        mInstrumentation.callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        mInstrumentation.callActivityOnStop(activity);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        mInstrumentation.callActivityOnSaveInstanceState(activity, outState);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState, PersistableBundle outPersistentState) {
        mInstrumentation.callActivityOnSaveInstanceState(activity, outState, outPersistentState);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        mInstrumentation.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        mInstrumentation.callActivityOnUserLeaving(activity);
    }

    /**
     * Allocation and binder counters come from the delegate.
     */
    @Override
    public void startAllocCounting() {
        mInstrumentation.startAllocCounting();
    }

    @Override
    public void stopAllocCounting() {
        mInstrumentation.stopAllocCounting();
    }

    @Override
    public Bundle getAllocCounts() {
        return mInstrumentation.getAllocCounts();
    }

    @Override
    public Bundle getBinderCounts() {
        return mInstrumentation.getBinderCounts();
    }

    /**
     * Each forwarded call needs the API level marked on it, since the delegate method does not
     * exist below that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public UiAutomation getUiAutomation() {
        return mInstrumentation.getUiAutomation();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public UiAutomation getUiAutomation(int flags) {
        return mInstrumentation.getUiAutomation(flags);
    }

    /**
     * The last pass-through; TestLooperManager is only available from API 26.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public TestLooperManager acquireLooperManager(Looper looper) {
        return mInstrumentation.acquireLooperManager(looper);
    }



}
