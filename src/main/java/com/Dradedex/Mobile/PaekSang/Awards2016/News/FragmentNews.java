/*
 * Builds the news section as a ViewPager under a sliding tab strip, with one page per title in
 * array_news_tab, each page a FragmentChiledView from newInstance(position). Before the pager is
 * set up, the URL saved in GlobalApplication is handed to FragmentChiledView through its String
 * constructor, which stores it in a static field that the pager's pages read when they load. About
 * 100 ms after setup the pager jumps to the position saved in GlobalApplication, and both saved
 * values are cleared, so a later visit opens the first tab with its own pages.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.News;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Dradedex.Mobile.PaekSang.Awards2016.Application.GlobalApplication;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;
import com.astuetz.PagerSlidingTabStrip;

public class FragmentNews extends Fragment {
    FragmentChiledView[] fragmentChiledViews = null;

    private PagerSlidingTabStrip tabSlidingStrip = null;
    private PagerAdapter adapter = null;
    private ViewPager pagerView = null;

    private Drawable oldBackground = null;
    private int currentColor = 0xFFFD6C68;

    private String STR_URL = null;
    private Runnable pageJump = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One array slot per tab title, filled below.
        fragmentChiledViews = new FragmentChiledView[getResources().getStringArray(R.array.array_news_tab).length];

        STR_URL =  ((GlobalApplication)getActivity().getApplication()).getNewUrl();

        for(int i=0; i < getResources().getStringArray(R.array.array_news_tab).length; i++){
            // Each construction stores STR_URL in FragmentChiledView's static move_url; the pages
            // the adapter creates read that shared value, not these objects.
            fragmentChiledViews[i] = new FragmentChiledView(STR_URL);
        }

        // 영역 검출
        tabSlidingStrip = (PagerSlidingTabStrip) getView().findViewById(R.id.tabSlidingStrip);
        pagerView = (ViewPager) getView().findViewById(R.id.pagerView);

        // 설정
        adapter = new PagerAdapter(getChildFragmentManager());
        pagerView.setAdapter(adapter);

        tabSlidingStrip.setShouldExpand(true);
        tabSlidingStrip.setViewPager(pagerView);

        // 텍스트 설정
        int color = Color.parseColor("#7a7c85");

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts sp to pixels with the display's scaled density, e.g. a density of 3.0 gives 39
        // px text and a 9 px indicator, truncated by the int cast.
        int txtSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, dm);
        int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3, dm);

        tabSlidingStrip.setIndicatorColor(currentColor);
        tabSlidingStrip.setIndicatorTextColor(currentColor);
        tabSlidingStrip.setTextColor(color);
        tabSlidingStrip.setTextSize(txtSize);
        tabSlidingStrip.setIndicatorHeight(indicatorHeight);
        tabSlidingStrip.setBackgroundColor(Color.WHITE);


        // Waits 100 ms so the pager is attached before jumping. The stored position and URL are
        // then reset so they apply only once; a view destroyed before then drops the jump.
        pagerView.postDelayed( pageJump = new Runnable() {
            @Override
            public void run() {
                pagerView.setCurrentItem(((GlobalApplication)getActivity().getApplication()).getNewPosition());
                ((GlobalApplication)getActivity().getApplication()).setNewPosition(0);
                ((GlobalApplication)getActivity().getApplication()).setNewUrl( null );
            }
        },100);

        if (savedInstanceState != null) {
            this.oldBackground = null;
        }
    }

    @Override
    public void onDestroyView() {
        pagerView.removeCallbacks(pageJump);
        super.onDestroyView();
    }

    /**
     * Titles and page count come from the same array, so each tab has exactly one page;
     * FragmentPagerAdapter keeps pages in the child fragment manager and calls getItem only when a
     * page is first needed.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private String[] TITLES = null;
        public PagerAdapter(FragmentManager fm) {
            super(fm);
            TITLES = getResources().getStringArray(R.array.array_news_tab);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Return the Fragment associated with a specified position.

            return FragmentChiledView.newInstance(position);
        }
    }
}
