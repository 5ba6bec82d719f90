/*
 * Shows three password recovery pages in a ViewPager and keeps a RadioGroup of tabs pointing at
 * the same page. An inner FragmentPagerAdapter builds each page, the third being EmailFragment.
 * Swiping checks the matching tab, and checking a tab moves the pager, so each change echoes once
 * through the other listener and settles on the page already shown. getExtraParams stores the
 * username from the launching intent, and the adapter copies it into each page's arguments when it
 * builds that page. The back image closes the activity.
 */
package cc.sp.gamesdk.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cc.sp.gamesdk.util.ResourceUtil;

/**
 * Hosts the three-page password recovery pager and keeps it in step with a radio group of tabs.
 */
public class FindPasswordActivity extends BaseActivity {
    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;
    private ImageView mImgBack;
    /**
     * getItem reads this only when a page is built, so it must be set before the pager first asks
     * for a page.
     */
    private String mUserName;

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "img_findpwd_back")) {
            finish();
        }
    }

    @Override
    protected void findViewById() {
        mViewPager = (ViewPager) findViewById(ResourceUtil.getId(this, "cs_vpager"));
        mRadioGroup = (RadioGroup) findViewById(ResourceUtil.getId(this, "cs_findpwd_rgroup"));
        mImgBack = (ImageView) findViewById(ResourceUtil.getId(this, "img_findpwd_back"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView(ResourceUtil.getLayoutId(this, "cs_activity_findpwd"));
    }

    @Override
    protected void processLogic() {
        // The adapter is built on getSupportFragmentManager, so the pages are support-library
        // fragments that the activity's manager keeps.
        mViewPager.setAdapter(new FindPasswordPagerAdapter(getSupportFragmentManager()));
        // Lets the screen follow the sensor into any of the four orientations, reverse ones
        // included.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    protected void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Positions map to tab ids in the same order the adapter builds its fragments, so
                // position 2 checks the email tab.
                switch (position) {
                    case 0:
                        mRadioGroup.check(ResourceUtil.getId(FindPasswordActivity.this,
                                "cs_findpwd_mobilefindpwd"));
                        break;
                    case 1:
                        mRadioGroup.check(ResourceUtil.getId(FindPasswordActivity.this,
                                "cs_findpwd_questionfindpwd"));
                        break;
                    case 2:
                        mRadioGroup.check(ResourceUtil.getId(FindPasswordActivity.this,
                                "cs_findpwd_emailfindpwd"));
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // Mirrors the page listener. The check() calls above fire this too, and the setCurrentItem
        // it then makes only asks for the page already shown.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == ResourceUtil.getId(FindPasswordActivity.this,
                        "cs_findpwd_mobilefindpwd")) {
                    mViewPager.setCurrentItem(0);
                } else if (checkedId == ResourceUtil.getId(FindPasswordActivity.this,
                        "cs_findpwd_questionfindpwd")) {
                    mViewPager.setCurrentItem(1);
                } else if (checkedId == ResourceUtil.getId(FindPasswordActivity.this,
                        "cs_findpwd_emailfindpwd")) {
                    mViewPager.setCurrentItem(2);
                }
            }
        });
        mImgBack.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            mUserName = data.getString("userName");
        }
    }

    /**
     * FragmentPagerAdapter keeps built fragments in the fragment manager and calls getItem only
     * for a position it has not built yet. Arguments are therefore set once per page, with the
     * username known at that moment.
     */
    private final class FindPasswordPagerAdapter extends FragmentPagerAdapter {

        public FindPasswordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new MobileFindFragment();
                    break;
                case 1:
                    fragment = new QuestionFindFragment();
                    break;
                case 2:
                    fragment = new EmailFragment();
                    break;
                default:
                    break;
            }
            // Every page gets the same "userName" argument, which is null when the intent carried
            // none.
            Bundle data = new Bundle();
            data.putString("userName", mUserName);
            fragment.setArguments(data);
            return fragment;
        }

        @Override
        public int getCount() {
            // Only positions 0 to 2 are ever requested, matching the three cases in getItem.
            return 3;
        }
    }

}
