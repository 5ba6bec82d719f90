/*
 * Abstract FragmentPagerAdapter base whose only code is a constructor handing the FragmentManager
 * to the support-library superclass; subclasses supply the pages.
 */
package cc.sp.gamesdk.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Fragment分页适配器：界面重建后按标签找回已恢复的Fragment重新挂上，不再重复添加。
 */
public abstract class RestoreFragmentPagerAdapter extends FragmentPagerAdapter {

    public RestoreFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
