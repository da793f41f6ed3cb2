/*
 * Shows a tabbed history screen in which a ViewPager pages through FragmentHistory instances, one
 * per entry of a string array. A PagerSlidingTabStrip above the pager shows those entries as tab
 * titles. onCreate attaches the adapter to the pager before binding the strip, then styles the
 * strip with sizes converted from sp to pixels. It also installs a custom action bar whose back
 * button finishes the activity.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Setting;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.BaseActivity;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;
import com.astuetz.PagerSlidingTabStrip;

public class ActivityHistory extends BaseActivity {

    private PagerSlidingTabStrip tabSlidingStrip = null;
    private PagerAdapter adapter = null;
    private ViewPager pagerView = null;

    private Drawable oldBackground = null;
    /**
     * Opaque ARGB colour given to both the indicator and its text.
     */
    private int currentColor = 0xFFFD6C68;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history);

        tabSlidingStrip = (PagerSlidingTabStrip)findViewById(R.id.tabSlidingStrip);
        pagerView = (ViewPager)findViewById(R.id.pagerView);

        adapter = new PagerAdapter(getSupportFragmentManager());
        pagerView.setAdapter(adapter);

        // Tabs stretch to share the strip's width equally instead of sizing to their titles.
        tabSlidingStrip.setShouldExpand(true);
        // The strip reads page count and titles from the pager's adapter, so it must be bound
        // after setAdapter; the library rejects a pager that has none.
        tabSlidingStrip.setViewPager(pagerView);

        int color = Color.parseColor("#7a7c85");
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // applyDimension converts to pixels and the cast truncates. At a scaled density of 2.0 the
        // text is 26 px and the indicator 6 px, and both follow the user's font scale because they
        // use sp.
        int txtSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, dm);
        int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3, dm);

        setActivityTitle(getString(R.string.activity_title_vote));
        tabSlidingStrip.setIndicatorColor(currentColor);
        tabSlidingStrip.setIndicatorTextColor(currentColor);
        tabSlidingStrip.setTextColor(color);
        tabSlidingStrip.setTextSize(txtSize);
        tabSlidingStrip.setIndicatorHeight(indicatorHeight);
        tabSlidingStrip.setBackgroundColor(Color.WHITE);

        if (savedInstanceState != null) {
            oldBackground = null;
        }

    }

    @SuppressWarnings("deprecation")
    public void setActivityTitle(final String title) {
        final android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
                android.support.v7.app.ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        final View actionBar = getLayoutInflater().inflate(R.layout.actionbar_title, null);
        final TextView txtActionbarTitle = (TextView)actionBar.findViewById(R.id.txtActionbarTitle);
        final LinearLayout btnActionbarHome = (LinearLayout)actionBar.findViewById(R.id.btnActionbarHome);
        final View btnActionbarHome01 = actionBar.findViewById(R.id.btnActionbarHome01);


        txtActionbarTitle.setText(title);

        btnActionbarHome.setVisibility(View.VISIBLE);
        btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_back);
        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        txtActionbarTitle.setTextColor(Color.WHITE);
        Drawable background = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));
        getSupportActionBar().setBackgroundDrawable(background);
        getSupportActionBar().setCustomView(actionBar, params);
        // The parent exists only after setCustomView, so this stays below it; zero insets remove
        // the toolbar's start gap.
        final Toolbar parent =(Toolbar)actionBar.getParent();
        parent.setContentInsetsAbsolute(0,0);

        btnActionbarHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Declared as an inner class so its constructor can load titles from the activity's resources.
     * The array's length fixes the page count, and positions index into it.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private String[] TITLES = null;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            TITLES = getResources().getStringArray(R.array.array_history_tab);
        }

        @Override public CharSequence getPageTitle(int position) {

            return TITLES[position];
        }

        @Override public int getCount() {

            return TITLES.length;
        }

        /**
         * FragmentPagerAdapter asks for a fragment only when none exists yet for a position, so a
         * new instance is built per page index.
         */
        @Override public Fragment getItem(int position) {

            return FragmentHistory.newInstance(position);
        }

        // 페이지를 제거하지 않도록 비워 둡니다.
        @Override public void destroyItem(View container, int position, Object object)
        {
        }

        /**
         * Both overloads are emptied because the superclass would otherwise detach fragments that
         * move out of the pager's offscreen range.
         */
        @Override public void destroyItem(ViewGroup container, int position, Object object)
        {
        }
    }
}
