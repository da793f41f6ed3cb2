/*
 * Charge screen made of a view pager and a sliding tab strip. Tab titles come from
 * array_charge_tab and set the page count. PagerAdapter builds pages by position,
 * FragmentChargeFree at 0 and FragmentChargePay at 1, so the title array has to match those two
 * positions. The pager and strip are wired and styled in onActivityCreated, after onCreateView has
 * produced the layout that getView() searches.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Charge;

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

import com.Dradedex.Mobile.PaekSang.Awards2016.R;
import com.astuetz.PagerSlidingTabStrip;

public class FragmentCharge extends Fragment{
	private FragmentChargeFree	fragmentChargeFree		= null;
	private FragmentChargePay	fragmentChargePay		= null;
	
	private PagerSlidingTabStrip tabSlidingStrip 		= null;
	private PagerAdapter adapter						= null;
	private ViewPager pagerView							= null;
	private Drawable oldBackground 						= null;
	/**
	 * Opaque ARGB colour used for both the indicator line and the selected tab's text.
	 */
	private int currentColor 							= 0xFFFD6C68;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_charge, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		tabSlidingStrip							= (PagerSlidingTabStrip)getView().findViewById(R.id.tabSlidingStrip);
		pagerView								= (ViewPager)getView().findViewById(R.id.pagerView);
		
        // The child fragment manager nests the page fragments under this fragment rather than
        // under the activity.
        adapter									= new PagerAdapter(getChildFragmentManager());
        pagerView.setAdapter(adapter);
        
        tabSlidingStrip.setShouldExpand(true);									// Tab 너비를 화면에 꽉 차게 설정
        tabSlidingStrip.setViewPager(pagerView);
        final String STR_Color = "#7a7c85";
        
        // Colour for unselected tab titles.
        int color 								= Color.parseColor(STR_Color);
        DisplayMetrics dm 						= getResources().getDisplayMetrics();
        // 13sp and 3sp are converted to pixels with the current scaling, for example 26 and 6 at a
        // scaled density of 2.0.
        int txtSize 							= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, dm);
        int indicatorHeight 					= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3, dm);
        
        tabSlidingStrip.setIndicatorColor(currentColor); 						// 컬러 설정 Tab 선 컬러
        tabSlidingStrip.setIndicatorTextColor(currentColor);					// 글씨 컬러 설정
        tabSlidingStrip.setTextColor(color);									// Tab 글씨 컬러
        tabSlidingStrip.setTextSize(txtSize);									// Text Size 설정
        tabSlidingStrip.setIndicatorHeight(indicatorHeight);					// Indicator Line, Height Size 설정
        tabSlidingStrip.setBackgroundColor(0xFFFFFFFF);
        
        // Tab Fragment
        fragmentChargeFree						= new FragmentChargeFree();
        fragmentChargePay						= new FragmentChargePay();

		if(savedInstanceState != null) oldBackground = null;
	}
	
	public class PagerAdapter extends FragmentPagerAdapter{
		private String[] TITLES = null;
		public PagerAdapter(FragmentManager fm) {
			super(fm);		
			// Titles are read when the adapter is built, so the fragment must already be attached
			// for getResources to work.
			TITLES = getResources().getStringArray(R.array.array_charge_tab);
		}
		// Tab 이름 호출
		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		// Tab Size return
		@Override
		public int getCount() {
			return TITLES.length;
		}

		// Tab Fragment 설정 및 tab 제어
		@Override
		public Fragment getItem(int position) {
			// Returns a fresh instance for each position; a position other than 0 or 1 yields
			// null.
			if(position == 0){
				return FragmentChargeFree.newInstance(position);
			}else if(position == 1){
				return FragmentChargePay.newInstance(position);
			}
			return null;
		}
		
		// Tab 제거 시 아무 처리도 하지 않음
		@Override
		public void destroyItem(View container, int position, Object object) {
		}
		
	    /**
	     * Both destroyItem overloads skip the superclass call, so FragmentPagerAdapter does not
	     * detach pages moved out of range and they stay attached.
	     */
	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	    }
	}
}
