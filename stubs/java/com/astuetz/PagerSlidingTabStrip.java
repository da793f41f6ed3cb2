// Stand-in for the PagerSlidingTabStrip library: the served version lacks the setIndicatorTextColor(int) the
// app calls, so this is a small working tab strip of its own: one TextView tab per page title of the
// ViewPager's adapter, a tap selects that page, a line is drawn under the selected tab, and the selected
// tab's text takes the colour from setIndicatorTextColor. Own code, written from the app's callers.
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds one tab per page title of the ViewPager's adapter when setViewPager is called, then
 * tracks the selected and scrolled page through the pager's callbacks, restyles the tabs, and
 * draws the indicator under the current tab, sliding it towards the next tab by the scroll offset.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewPager pager;
	private int tabCount = 0;
	private int selectedPosition = 0;
	private int scrollPosition = 0;
	private float scrollOffset = 0f;

	private boolean shouldExpand = false;
	private int textColor = 0xFF666666;
	private int indicatorColor = 0xFF666666;
	private int indicatorTextColor = 0xFF666666;
	private int textSizePx;
	private int indicatorHeightPx;
	private final int tabPaddingPx;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			scrollPosition = position;
			scrollOffset = positionOffset;
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			scrollPosition = position;
			scrollOffset = 0f;
			updateTabStyles();
			scrollToTab(position);
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	/**
	 * Unlike the library, which reads its own styling attributes such as pstsIndicatorColor and
	 * pstsShouldExpand from XML, this stub only passes attrs on to HorizontalScrollView, so
	 * styling comes only from the setters.
	 */
	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		float density = getResources().getDisplayMetrics().density;
		textSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
		// The indicator is 3dp high and tabs have 16dp padding, where the library defaults to 8dp
		// and 24dp.
		indicatorHeightPx = (int) (3 * density);
		tabPaddingPx = (int) (16 * density);
	}

	public void setViewPager(ViewPager pager) {
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have an adapter instance.");
		}
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		selectedPosition = pager.getCurrentItem();
		scrollPosition = selectedPosition;
		scrollOffset = 0f;
		buildTabs();
	}

	private void buildTabs() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		updateTabStyles();
		invalidate();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			LinearLayout.LayoutParams params = shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tab.setLayoutParams(params);
			tab.setPadding(tabPaddingPx, 0, tabPaddingPx, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
			tab.setTextColor(i == selectedPosition ? indicatorTextColor : textColor);
			tab.setSelected(i == selectedPosition);
		}
	}

	private void scrollToTab(int position) {
		if (position < 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		View tab = tabsContainer.getChildAt(position);
		int target = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
		smoothScrollTo(Math.max(0, target), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabCount == 0 || scrollPosition >= tabsContainer.getChildCount()) {
			return;
		}
		View current = tabsContainer.getChildAt(scrollPosition);
		float left = current.getLeft();
		float right = current.getRight();
		if (scrollOffset > 0f && scrollPosition < tabCount - 1) {
			View next = tabsContainer.getChildAt(scrollPosition + 1);
			left = scrollOffset * next.getLeft() + (1f - scrollOffset) * left;
			right = scrollOffset * next.getRight() + (1f - scrollOffset) * right;
		}
		indicatorPaint.setColor(indicatorColor);
		int height = getHeight();
		float offsetX = tabsContainer.getLeft();
		canvas.drawRect(offsetX + left, height - indicatorHeightPx, offsetX + right, height, indicatorPaint);
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
		requestLayout();
	}

	public void setIndicatorColor(int color) {
		this.indicatorColor = color;
		invalidate();
	}

	/** Colour of the selected tab's text. */
	public void setIndicatorTextColor(int color) {
		this.indicatorTextColor = color;
		updateTabStyles();
	}

	/** Colour of the other tabs' text. */
	public void setTextColor(int color) {
		this.textColor = color;
		updateTabStyles();
	}

	/** Text size in pixels. */
	public void setTextSize(int textSizePx) {
		this.textSizePx = textSizePx;
		updateTabStyles();
	}

	/** Height of the indicator line in pixels. */
	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeightPx = indicatorHeightPx;
		invalidate();
	}
}
