/*
 * Hosts the app's main screen: a five-tab bottom bar in which one tab shows a scrolling home view,
 * another a swipeable vote list, and the rest load fragments into a shared frame. onCreate builds
 * the tabs and then launches the intro activity. When the intro returns result 1002,
 * onActivityResult turns its JSON extras into a notice dialog and a list of winners, places the
 * home fragments and selects the first tab. The winner list feeds a Handler-driven runnable that
 * rotates a top-rank fragment and its title every three seconds while home is shown. Tab changes,
 * home scrolling and vote-list scrolling all drive the same bottom tab host, sliding it out of
 * view and back and swapping its color style and action bar title.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.Dradedex.Mobile.PaekSang.Awards2016.Application.GlobalApplication;
import com.Dradedex.Mobile.PaekSang.Awards2016.Charge.FragmentCharge;
import com.Dradedex.Mobile.PaekSang.Awards2016.Event.FragmentEvent;
import com.Dradedex.Mobile.PaekSang.Awards2016.Home.FragmentDisplayTopRank;
import com.Dradedex.Mobile.PaekSang.Awards2016.Home.FragmentHome;
import com.Dradedex.Mobile.PaekSang.Awards2016.Home.FragmentHomeBottom;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onScrollingListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Intro.ActivityIntro;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AlertListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomAlertDialog;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Listener;
import com.Dradedex.Mobile.PaekSang.Awards2016.News.FragmentNews;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivitySetting;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityWeb;
import com.Dradedex.Mobile.PaekSang.Awards2016.VoteList.FragmentVoteList;
import com.Dradedex.Mobile.PaekSang.Awards2016.VoteList.ListYesterDayToTitle;
import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tpmn.adsdk.publisher.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab, scroll and rolling state is kept in fields that the listeners and the runnable below share,
 * so a change to one field is seen by every path that reads it.
 */
public class MainActivity extends BaseActivity 
{
	//custom fragment
	private FragmentVoteList[] fragmentVoteList = null;

	//page tab
	private PagerSlidingTabStrip tabSlidingStrip = null;
	/**
	 * Built in onCreate but attached to pagerView only the first time the vote tab is selected.
	 */
	private PagerAdapter adapter = null;
	private ViewPager pagerView = null;

	//custom alert
	private CustomAlertDialog AlertDialog = null;
	/**
	 * Receives each notice dialog through setCustomAlert and supplies the OK click handler that
	 * the dialogs use.
	 */
	private Listener listener = null;

	//home|voice tab layout
	private LinearLayout layoutPagerView = null;
	private LinearLayout layoutHome = null;

	//
	private FrameLayout layoutFrameView = null;
	private FrameLayout layoutFrameMainView = null;
	private FrameLayout layoutFrameBottomView = null;
	private LinearLayout layoutDiplay = null;
	private LinearLayout layoutTopRank = null;

	//bottom tab btn
	private TextView txtTabTitle1 = null;
	private TextView txtTabTitle2 = null;
	private TextView txtTabTitle3 = null;
	private TextView txtTabTitle4 = null;
	private TextView txtTabTitle5 = null;

	/**
	 * mScrollChangedListener is attached to this view's tree observer only while the home tab is
	 * active; other tabs remove it.
	 */
	private ScrollView scrollHome = null;

	//interstitial ad
	private InterstitialAd mAdInter = null;

	//page background
	private Drawable oldBackground;
	/**
	 * Opaque ARGB color (alpha FF) used for both the indicator line and the selected text of the
	 * vote tab strip.
	 */
	private int currentColor = 0xFFFD6C68;

	//count down timer
	private CountDownTimer mCountDown = null;
	
	//Handler
	private Handler handlerTitle = new Handler();
	
	//Fragment
	private FragmentTransaction transaction = null;

	//Handler
	public ArrayList<ListYesterDayToTitle> Title;

	//Array
	public ArrayList<ArrayTopRankInfo> ArrayTopRank = null;

	//
	public FragmentTabHost tabHost = null;

	//bottom tab btn
	private ImageView imgTabImage1 = null;
	private ImageView imgTabImage2 = null;
	private ImageView imgTabImage3 = null;
	private ImageView imgTabImage4 = null;
	private ImageView imgTabImage5 = null;
	
	private TextView txtTopRankTitle = null;
	
	//home menu idx
	private String STR_Name = null;
	/**
	 * Only used as loop temporaries in setWinnerInfo; each parsed value is copied into an
	 * ArrayTopRankInfo entry.
	 */
	private String STR_Title = null;
	private String STR_Rolling_Title = null;
	private String STR_Rolling_SubTitle = null;

	//shared preferences
	private SharedPreferences pref = null;

	/**
	 * Time in ms of the back press that showed the exit toast; a second press within 2000 ms of it
	 * leaves the screen.
	 */
	private long backKeyPressedTime = 0;		//mainactivity back btn count
	/**
	 * Last nonzero scroll offset of scrollHome, compared with each new offset to tell the scroll
	 * direction.
	 */
	private int INT_ScrollingY = 0;
	
	//on create (init)
	@TargetApi(21)
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below; until then they find
		// nothing.
		setContentView(R.layout.activity_main);
		
		//----------------------------------------------------------------------------
		//##############	view init		##############
		//----------------------------------------------------------------------------
		
		//page tab layout
		tabSlidingStrip = (PagerSlidingTabStrip)findViewById(R.id.tabSlidingStrip);
		pagerView = (ViewPager)findViewById(R.id.pagerView);
		// The adapter reads its page titles at construction but does not touch fragmentVoteList
		// until the pager asks for a page.
		adapter = new PagerAdapter(getSupportFragmentManager());

		layoutHome = (LinearLayout)findViewById(R.id.layoutHome); //home view layout
		layoutPagerView = (LinearLayout)findViewById(R.id.layoutPagerView); //home vote tab layout
		layoutFrameView = (FrameLayout)findViewById(R.id.layoutFrameView);
		layoutFrameMainView = (FrameLayout)findViewById(R.id.layoutFrameMainView);
		layoutFrameBottomView = (FrameLayout)findViewById(R.id.layoutFrameBottomView);
		layoutTopRank = (LinearLayout)findViewById(R.id.layoutTopRank);
		scrollHome = (ScrollView)findViewById(R.id.scrollHome);
		txtTopRankTitle = (TextView) findViewById(R.id.txtTopRankTitle);

		tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		
		//----------------------------------------------------------------------------
		//##############	bottom tab layout init		##############
		//----------------------------------------------------------------------------
		
		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 

		// set custom view
		View viewTabImage1 = inflater.inflate(R.layout.tab_image, null);
		// Each tab gets its own inflated copy of the same layout, so the five icon and title views
		// can be styled independently.
		View viewTabImage2 = inflater.inflate(R.layout.tab_image, null);
		View viewTabImage3 = inflater.inflate(R.layout.tab_image, null);
		View viewTabImage4 = inflater.inflate(R.layout.tab_image, null);
		View viewTabImage5 = inflater.inflate(R.layout.tab_image, null);

		// set tab bg
		imgTabImage1 = (ImageView)viewTabImage1.findViewById(R.id.imgTabIcon);
		// Icons start with the home-style selectors, matched by selector_tab_txt_color on the
		// titles; mTabChangedListener swaps both sets to the sub style for other tabs and back
		// again.
		imgTabImage1.setBackgroundResource(R.drawable.selector_tab_home_1);	// tab menu bg visible
		imgTabImage2 = (ImageView)viewTabImage2.findViewById(R.id.imgTabIcon);
		imgTabImage2.setBackgroundResource(R.drawable.selector_tab_home_2);	// tab menu bg visible 
		imgTabImage3 = (ImageView)viewTabImage3.findViewById(R.id.imgTabIcon);
		imgTabImage3.setBackgroundResource(R.drawable.selector_tab_home_3);	// tab menu bg visible 
		imgTabImage4 = (ImageView)viewTabImage4.findViewById(R.id.imgTabIcon);
		imgTabImage4.setBackgroundResource(R.drawable.selector_tab_home_4);	// tab menu bg visible 
		imgTabImage5 = (ImageView)viewTabImage5.findViewById(R.id.imgTabIcon);
		imgTabImage5.setBackgroundResource(R.drawable.selector_tab_home_5);	// tab menu bg visible 

		// set tab title
		txtTabTitle1 = (TextView)viewTabImage1.findViewById(R.id.txtTabTitle);
		txtTabTitle2 = (TextView)viewTabImage2.findViewById(R.id.txtTabTitle);
		txtTabTitle3 = (TextView)viewTabImage3.findViewById(R.id.txtTabTitle);
		txtTabTitle4 = (TextView)viewTabImage4.findViewById(R.id.txtTabTitle);
		txtTabTitle5 = (TextView)viewTabImage5.findViewById(R.id.txtTabTitle);

		// string flag value
		txtTabTitle1.setText(R.string.tab_buttom_01);
		txtTabTitle2.setText(R.string.tab_buttom_02);
		txtTabTitle3.setText(R.string.tab_buttom_03);
		txtTabTitle4.setText(R.string.tab_buttom_04);
		txtTabTitle5.setText(R.string.tab_buttom_05);

		//	txt tab color 
		txtTabTitle1.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color));
		txtTabTitle2.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color));
		txtTabTitle3.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color));
		txtTabTitle4.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color));
		txtTabTitle5.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color));

		//
		tabHost.setup(this, getSupportFragmentManager(), R.id.layoutFrameMainView);
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_tag1)).setIndicator(viewTabImage1),FragmentEmpty.class, null);
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_tag2)).setIndicator(viewTabImage2),FragmentEmpty.class, null);
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_tag3)).setIndicator(viewTabImage3),FragmentCharge.class, null);
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_tag4)).setIndicator(viewTabImage4),FragmentNews.class, null);
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_tag5)).setIndicator(viewTabImage5),FragmentEvent.class, null);

		// The listener parses each tab tag with Integer.parseInt, so every tag string must be a
		// plain integer; it handles 1 to 5.
		tabHost.setOnTabChangedListener(mTabChangedListener);
		tabHost.getTabWidget().setStripEnabled(false);

		//2.3.6.x Version Next GONE					line Dividers
		if(!Build.VERSION.RELEASE.equals("2.3.6")){
			// Takes at most the first three characters of the release string and parses them as a
			// number; for example "4.4.2" gives "4.4", and since 4.4 > 2.3 the dividers are
			// hidden, while "2.3.6" is skipped by the check above.
			String STR_Build_Version = Build.VERSION.RELEASE.substring(0,Math.min(3, Build.VERSION.RELEASE.length()));
			if(Double.parseDouble(STR_Build_Version)>2.3){
				tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE); 
			}
		}

		//Google Track
		Tracker t = ((GlobalApplication)getApplication()).getTracker(GlobalApplication.TrackerName.APP_TRACKER);
		// Sends one app-view hit per creation of this screen, tagged with a fixed screen name and
		// with advertising id collection on.
		t.setScreenName("PaekSang");
		t.enableAdvertisingIdCollection(true); 
		t.send(new HitBuilders.AppViewBuilder().build());

		
		//----------------------------------------------------------------------------
		//##############	arraylist init		##############
		//----------------------------------------------------------------------------
		
		ArrayTopRank = new ArrayList<ArrayTopRankInfo>();

		//----------------------------------------------------------------------------
		//##############	view init		##############
		//----------------------------------------------------------------------------
		scrollHome.setSmoothScrollingEnabled(true);
		// Home starts with scroll tracking attached; the tab listener removes it for other tabs
		// and adds it back for home.
		scrollHome.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
		
		// Mode 0 is MODE_PRIVATE.
		pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), 0);
		listener = new Listener(MainActivity.this);

		// The intro runs on top of this screen; result code 1002 from it triggers home setup in
		// onActivityResult. Until then ArrayTopRank stays empty, so the rolling runnable is never
		// posted.
		startActivityForResult(new Intent(this,ActivityIntro.class),1001);
		
		//#ref			Indicator Flag 
		if (savedInstanceState != null) {
			oldBackground = null;
		}

		//actionbar remove line		
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		// Zero elevation removes the shadow under the action bar.
		getSupportActionBar().setElevation(0);
	}

	@Override
	public void onStart() 
	{
		super.onStart();
		
		//Google analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
		
		//Google analytics
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	public void onBackPressed() //main back key up
	{
		// The first press, or any press more than 2000 ms after the recorded one, only records the
		// time and shows the toast; for example, with a recorded time of 10000 a press at 11500 is
		// within 12000, so the exit path below runs.
		if(System.currentTimeMillis()>backKeyPressedTime+2000) //if back key count cancel
		{
			backKeyPressedTime = System.currentTimeMillis();
			showGuide();
		}
		else if(System.currentTimeMillis()<=backKeyPressedTime+2000) //if back key count > 2000
		{
			//logout = default
			if (!pref.getBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO), true)) //가져올 값이 없을경우			true:자동로그인				false:수동로그인
			{
				// Runs only when the auto-login setting is false (a missing value counts as true);
				// the user's point balance is reset to "0" and the stored user and session entries
				// are set to null.
				SharedPreferences.Editor prefEdit = pref.edit();

				//logout process						소지금액
				prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_POINT),"0");	//사용자 소지 금액 

				//유저정보
				prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE),null);						//사용자 코드
				prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER),null);					//사용자 휴대폰번호

				//부가정보
				prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO),null);						//로그인 정보 저장
				prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN),null); 					//Login token
				prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN_TYPE),null); 					//Auth social name
				prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_EXPIRES_IN),null);						//Session timeout
				prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH),null);			//휴대폰번호 증빙여부
				prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS),null);				//Email

				// commit writes synchronously, so the cleared values are stored before this screen
				// finishes.
				prefEdit.commit(); //저장
			}
			
			// Opens ActivityFinish, then lets the superclass handle the press, which finishes this
			// activity.
			Intent Finish_Intent = new Intent(MainActivity.this,ActivityFinish.class);
			startActivity(Finish_Intent);
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only result code 1002 is handled and requestCode is not checked; data is used without a
		// null check, so a 1002 result must carry an intent holding the NotiInfo, WinnerInfo and
		// HeadLine extras.
		super.onActivityResult(requestCode, resultCode, data);

		// home api
		// cr Notice
		if(resultCode == 1002)
		{
			String STR_WinnerInfo = data.getStringExtra("WinnerInfo");
			String STR_HeadLine = data.getStringExtra("HeadLine");
			
			//############	home notice	############ 
			setNotiAlert(data.getStringExtra("NotiInfo"));
			// setWinnerInfo fills ArrayTopRank and may post the rolling runnable before the tab
			// switch below.
			setWinnerInfo(STR_WinnerInfo);
			
			//action bar title set visible
			setActivityTitle(getString(R.string.activity_title_home),0,0);
			
			//############ home prompter 교체 ############ 
			getSupportFragmentManager().beginTransaction().replace(R.id.layoutFrameView, new FragmentHome(STR_HeadLine)).commit();
			// Two separate transactions place the headline fragment and the winner fragment in
			// their own frames. Selecting tab index 0 afterwards runs mTabChangedListener only if
			// that tab was not already current, and its hasMessages check keeps a second rolling
			// chain from starting.
			getSupportFragmentManager().beginTransaction().replace(R.id.layoutFrameBottomView, new FragmentHomeBottom(STR_WinnerInfo)).commit();

			//init page load
			tabHost.setCurrentTab(0);
		}
	}

	public void showGuide()
	{
		Toast.makeText(this, getString(R.string.txt_back_press_message), Toast.LENGTH_SHORT).show();
	}

	//############ home notice alert ############
	private void setNotiAlert(String JsonData)
	{
		// Expects a JSON object with string keys IsNoti, Msg, IsNoti_URL and Noti_URL; a missing
		// key or bad JSON throws JSONException, which is caught, and no dialog is shown.
		String STR_IsNoti = null;
		String STR_Noti_Msg = null;
		String STR_IsNoti_URL = null;
		String STR_Noti_URL = null;

		try
		{
			JSONObject jsonObject = new JSONObject(JsonData); //JSONObject 가져오기
			STR_IsNoti = jsonObject.getString("IsNoti");
			STR_Noti_Msg = jsonObject.getString("Msg");
			STR_IsNoti_URL = jsonObject.getString("IsNoti_URL");
			STR_Noti_URL = jsonObject.getString("Noti_URL");
			
			//공지 셋팅													공지 URL 여부 
			if(STR_IsNoti.toUpperCase().equals("Y"))
			{
				// Flags are compared after upper-casing, so "y" and "Y" both count. "Y" builds a
				// two-button dialog whose first button opens Noti_URL; "N" builds a one-button
				// dialog; any other value shows nothing.
				if(STR_IsNoti_URL.toUpperCase().equals("Y"))
				{
					// The message is parsed as HTML and only its plain text is shown, so markup
					// tags are stripped.
					AlertDialog = new CustomAlertDialog(MainActivity.this, getString(R.string.txt_custom_alert_title), Html.fromHtml(STR_Noti_Msg).toString(), getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel));
					//first,second
					AlertDialog.setClickEventListener(AlertListener.mLinkClickListener(MainActivity.this, AlertDialog, STR_Noti_URL), listener.mOKClickListener);
					// The dialog is handed to the shared listener so its OK handler can act on
					// this dialog.
					listener.setCustomAlert(AlertDialog);
					
					if(!AlertDialog.isShowing())
						AlertDialog.show();
				}
				else if(STR_IsNoti_URL.toUpperCase().equals("N"))
				{
					AlertDialog = new CustomAlertDialog(MainActivity.this, getString(R.string.txt_custom_alert_title), Html.fromHtml(STR_Noti_Msg).toString(), getString(R.string.btn_custom_alert_ok),listener.mOKClickListener);
					listener.setCustomAlert(AlertDialog);
					
					if(!AlertDialog.isShowing())
						AlertDialog.show();
				}
			}
		}catch (JSONException e){e.printStackTrace();}
	}

	@TargetApi(19)
	private void setWinnerInfo(String JsonData)
	{
		// Expects a top object whose "data" entry holds a "winner" array; each item needs
		// CandidateInfo and UI_String entries. Rebuilding each nested object from getString
		// accepts either a nested object or a string holding JSON, because getString returns the
		// object's JSON text.
		try
		{
			JSONObject jsonResult = new JSONObject(JsonData); //JSONObject 가져오기
			JSONObject jsonDatas = new JSONObject(jsonResult.getString("data"));
			JSONArray jsonArray = new JSONArray(jsonDatas.getString("winner"));

			for(int i=0; i<jsonArray.length();i++)
			{
				JSONObject jsonObject = (JSONObject)jsonArray.get(i);

				JSONObject jsonObjectName = new JSONObject(jsonObject.getString("CandidateInfo"));
				JSONObject jsonObjectUI = new JSONObject(jsonObject.getString("UI_String"));

				String STR_AwardType = jsonObject.getString("AwardType");
				// getInt also accepts a numeric string, but any other value throws and ends the
				// parse.
				int INT_CandidateID = jsonObject.getInt("CandidateID");

				// These fields are overwritten on every pass, so after the loop they hold the last
				// winner's values. txtTopRankTitle shows that last rolling title until the first
				// rolling step, or null if the array was empty and nothing set it before.
				STR_Name = jsonObjectName.getString("Name");
				STR_Title = jsonObjectName.getString("Title");
				STR_Rolling_Title = jsonObjectUI.getString("String_1");
				STR_Rolling_SubTitle = jsonObjectUI.getString("String_2");

				// Entries are appended without clearing the list first, so a second call adds to
				// the earlier winners. After the loop the first rotation is posted 1000 ms later,
				// but only if the list is not empty and no rotation is pending.
				ArrayTopRank.add(new ArrayTopRankInfo(INT_CandidateID, STR_AwardType, STR_Name, STR_Title, STR_Rolling_Title, STR_Rolling_SubTitle));
			}

			//set default txt
			txtTopRankTitle.setText(STR_Rolling_Title);

			//home top rank messages
			if(!handlerTitle.hasMessages(0) && ArrayTopRank.size()>0) 
				handlerTitle.postDelayed(run, 1000);
		}
		catch (JSONException e)
		{
			// On a parse error, entries added before the failure stay in ArrayTopRank and no
			// rotation is posted by this call.
			Log.d("nh", "JSONException : "+e.toString());
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// A fixed entry is added before the superclass writes its own state, so outState is never
		// empty.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onDestroy()
	{
		// Drops any pending rotation so the runnable does not run fragment transactions after this
		// screen is destroyed.
		if(handlerTitle!=null) //home top rank messages
			handlerTitle.removeMessages(0);

		//interstitial ad
		if(mAdInter!=null){
			mAdInter = null;
		}
		
		super.onDestroy();
	}

	private void setVisibleView(View Visible, View Gone) //Fragment set top visible
	{
		// Acts only when Visible is GONE; if Visible is already shown, nothing changes, even if
		// Gone is still visible.
		if(Visible.getVisibility() == View.GONE)
		{
			Gone.setVisibility(View.GONE);
			Visible.setVisibility(View.VISIBLE);
		}
	}

	//action bar title set
	public void setActivityTitle(String title, int type, final int btnType)
	{
		// Each call inflates a fresh custom action bar view that replaces the previous one; type 0
		// picks the home look and any other value the sub-page look, while btnType picks what the
		// left button does and whether it is shown.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		View actionBar = getLayoutInflater().inflate(R.layout.actionbar_title, null);

		final TextView txtActionbarTitle = (TextView) actionBar.findViewById(R.id.txtActionbarTitle);
		LinearLayout btnActionbarHome = (LinearLayout) actionBar.findViewById(R.id.btnActionbarHome);
		LinearLayout btnActionbarOption = (LinearLayout) actionBar.findViewById(R.id.btnActionbarOption);
		
		final View btnActionbarHome01 = actionBar.findViewById(R.id.btnActionbarHome01);
		final View btnActionbarOption01 = actionBar.findViewById(R.id.btnActionbarOption01);

		txtActionbarTitle.setText(title);
		btnActionbarHome.setVisibility(View.VISIBLE);
		btnActionbarOption.setVisibility(View.VISIBLE);

		// Only the custom view is displayed, so the built-in title is not drawn over it.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		if(type==0) //1 Page
		{
			btnActionbarHome01.setBackgroundResource(R.mipmap.top_home_icon_guide);
			btnActionbarOption01.setBackgroundResource(R.mipmap.top_home_icon_setting);

			txtActionbarTitle.setTextColor(0xFF000000);
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFFFF")));
		}
		else //Sub Page
		{
			btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_guide);
			btnActionbarOption01.setBackgroundResource(R.mipmap.top_icon_setting);

			txtActionbarTitle.setTextColor(0xFFFFFFFF);
			BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));
			getSupportActionBar().setBackgroundDrawable(background);
		}

		//top btn home
		btnActionbarHome.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// btnType is captured when the view is built, so each action bar keeps the
				// behavior of the call that created it. Values 0 and 1 both open the guide page, 2
				// opens the charge guide, and 3 and 4 only show a toast, since their button is
				// hidden below.
				switch (btnType) {
				//수상자
				case 0:
					Intent winner_Intent = new Intent(MainActivity.this,ActivityWeb.class);
					winner_Intent.putExtra("URL", getString(R.string.Webview_Guide));
					winner_Intent.putExtra("Title", getString(R.string.activity_title_guide));
					startActivity(winner_Intent);
					break;

				case 1:
					Intent vote_Intent = new Intent(MainActivity.this,ActivityWeb.class);
					vote_Intent.putExtra("URL", getString(R.string.Webview_Guide));
					vote_Intent.putExtra("Title", getString(R.string.activity_title_guide));
					startActivity(vote_Intent);
					break;

				case 2:
					btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_guide_charge); 
					Intent charge_Intent = new Intent(MainActivity.this,ActivityWeb.class);
					charge_Intent.putExtra("URL", getString(R.string.Webview_charge));
					charge_Intent.putExtra("Title", getString(R.string.activity_title_guide_charge));
					startActivity(charge_Intent);
					break;

				case 3:
					Toast.makeText(MainActivity.this, "news", Toast.LENGTH_SHORT).show();
					break;

				case 4:
					Toast.makeText(MainActivity.this, "event", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		});

		if(btnType==2){
			btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_guide_charge);
		}else if(btnType==3){
			// INVISIBLE rather than GONE keeps the button's layout space, so the other views in
			// the bar do not shift.
			btnActionbarHome.setVisibility(View.INVISIBLE);
		}else if(btnType==4){
			btnActionbarHome.setVisibility(View.INVISIBLE);
		}

		//top btn option
		btnActionbarOption.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent Setting_Intent = new Intent(MainActivity.this,ActivitySetting.class);
				startActivity(Setting_Intent);
			}
		});

		// The cast requires the custom view's parent to be a Toolbar, as in the appcompat action
		// bar; zero insets let the custom view span the full width.
		getSupportActionBar().setCustomView(actionBar, params);
		((Toolbar) actionBar.getParent()).setContentInsetsAbsolute(0, 0);
	}

	//top scroll init position
	public void scrollDefault(){
		// Resets only the scroll position; INT_ScrollingY keeps its old value until the next
		// scroll event.
		scrollHome.setScrollY(0);
	}

	//tab default style init position
	public void tabDefaultStyleMove(){
		//default style
		layoutPagerView.setVisibility(View.GONE);

		//########################		tab menu type
		//home vote -> second page move 
		txtTabTitle1.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color2));
		// Puts the screen into the sub-page state without a tab change event: pager hidden,
		// sub-style tabs, home scroll tracking and rolling stopped, the main frame shown and the
		// news title set.
		txtTabTitle2.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color2));
		txtTabTitle3.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color2));
		txtTabTitle4.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color2));
		txtTabTitle5.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color2));
		//########################

		imgTabImage1.setBackgroundResource(R.drawable.selector_tab_sub_1);	//tab menu bg image2 change
		imgTabImage2.setBackgroundResource(R.drawable.selector_tab_sub_2);	//tab menu bg image2 change 
		imgTabImage3.setBackgroundResource(R.drawable.selector_tab_sub_3);	//tab menu bg image2 change 
		imgTabImage4.setBackgroundResource(R.drawable.selector_tab_sub_4);	//tab menu bg image2 change 
		imgTabImage5.setBackgroundResource(R.drawable.selector_tab_sub_5);	//tab menu bg image2 change 
		
		tabHost.setBackgroundResource(R.drawable.bg_repeat_tab_sub);		 

		if(scrollHome.getViewTreeObserver()!=null){
			scrollHome.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
		}

		// setVisibleView hides layoutHome only when the frame was gone, so the next line hides it
		// in every case.
		setVisibleView(layoutFrameMainView, layoutHome); 
		layoutHome.setVisibility(View.GONE); 

		//action bar title set visible
		setActivityTitle(getString(R.string.activity_title_news),1,3);
		tabHost.setVisibility(View.VISIBLE);

		// Re-registers the same tab listener, which restores it if slideToBottom had cleared it.
		tabHost.setOnTabChangedListener(mTabChangedListener);

		if(handlerTitle.hasMessages(0)){
			handlerTitle.removeMessages(0);
		}
	}

	//tab default slide bottom (disapear)
	public void slideToBottom(View view)
	{
		// Moves the view down by its own height over 100 ms; visibility becomes GONE at once, and
		// the animation plays as the view leaves.
		TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
		animate.setDuration(100);
		animate.setFillBefore(true);
		view.startAnimation(animate);
		view.setVisibility(View.GONE);

		// While the tab bar is hidden, tab selections do not run mTabChangedListener; slideToTop
		// attaches it again.
		tabHost.setOnTabChangedListener(null);
	}

	//tab default slide top (apear)
	public void slideToTop(View view) 
	{
		// Starts one view height below the final position and moves up into place; fillAfter keeps
		// the end position after the animation.
		TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
		animate.setDuration(100);
		animate.setFillAfter(true);
		view.startAnimation(animate);
		view.setVisibility(View.VISIBLE);

		// Re-attaching the listener is what lets tab changes update the style and content again
		// after the bar was hidden.
		tabHost.setOnTabChangedListener(mTabChangedListener);
	}

	//tab change listener
	TabHost.OnTabChangeListener mTabChangedListener = new TabHost.OnTabChangeListener() 
	{
		// Runs on every tab switch: first the style of all five tabs is chosen, then the switch
		// shows the matching content, sets the action bar and starts or stops scroll tracking and
		// rolling.
		@Override
		public void onTabChanged(String tabId) 
		{
			// The pager is hidden first for every tab; only the vote case shows it again.
			layoutPagerView.setVisibility(View.GONE); //default gone

			// Tag 1 gets the home style, every other tag the sub style; in both cases all five
			// titles, all five icons and the host background are set together.
			if(Integer.parseInt(tabId)!=1){ //light orange tab style
				txtTabTitle1.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color2));
				txtTabTitle2.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color2));
				txtTabTitle3.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color2));
				txtTabTitle4.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color2));
				txtTabTitle5.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color2));

				imgTabImage1.setBackgroundResource(R.drawable.selector_tab_sub_1);	// tab menu bg visible
				imgTabImage2.setBackgroundResource(R.drawable.selector_tab_sub_2);	// tab menu bg visible 
				imgTabImage3.setBackgroundResource(R.drawable.selector_tab_sub_3);	// tab menu bg visible 
				imgTabImage4.setBackgroundResource(R.drawable.selector_tab_sub_4);	// tab menu bg visible 
				imgTabImage5.setBackgroundResource(R.drawable.selector_tab_sub_5);	// tab menu bg visible 

				tabHost.setBackgroundResource(R.drawable.bg_repeat_tab_sub); //tab menu bg visible 
			}else{ //dark gold tab style
				//home
				txtTabTitle1.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color));
				txtTabTitle2.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color));
				txtTabTitle3.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color));
				txtTabTitle4.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color));
				txtTabTitle5.setTextColor(getResources().getColorStateList(R.color.selector_tab_txt_color));

				imgTabImage1.setBackgroundResource(R.drawable.selector_tab_home_1);	// tab menu bg visible
				imgTabImage2.setBackgroundResource(R.drawable.selector_tab_home_2);	// tab menu bg visible 
				imgTabImage3.setBackgroundResource(R.drawable.selector_tab_home_3);	// tab menu bg visible 
				imgTabImage4.setBackgroundResource(R.drawable.selector_tab_home_4);	// tab menu bg visible 
				imgTabImage5.setBackgroundResource(R.drawable.selector_tab_home_5);	// tab menu bg visible 

				tabHost.setBackgroundResource(R.drawable.bg_repeat_tab_home); //tab menu bg visible 
			}

			// Tags outside 1 to 5 still change the style above but fall to the default case and
			// change no content.
			switch (Integer.parseInt(tabId))
			{
			//home
			case 1:
				if(scrollHome.getViewTreeObserver()!=null){
					scrollHome.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
				}

				// Home shows layoutHome and hides the frame, then restarts rolling 1000 ms later
				// if the list has entries and no rotation is pending.
				setVisibleView(layoutHome, layoutFrameMainView);
				// action bar title set visible
				setActivityTitle(getString(R.string.activity_title_home),0,0);

				//home top rank message
				if(!handlerTitle.hasMessages(0) && ArrayTopRank.size()>0){
					handlerTitle.postDelayed(run, 1000);
				}
				break;

				//vote list
			case 2:
				if(scrollHome.getViewTreeObserver()!=null){
					scrollHome.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
				}

				// layoutPagerView was just hidden at the top of this listener, so this always
				// shows it and hides layoutHome; the frame is hidden on the next line.
				setVisibleView(layoutPagerView, layoutHome);
				layoutFrameMainView.setVisibility(View.GONE);

				if(handlerTitle.hasMessages(0)){
					handlerTitle.removeMessages(0);
				}

				// On the first visit the array is sized to the adapter's page count before
				// setAdapter, because getItem stores each created page into it; later visits reuse
				// the pager as already set up.
				if(fragmentVoteList==null){
					// vote list
					fragmentVoteList = new FragmentVoteList[adapter.getCount()];
					for(int i=0; i<fragmentVoteList.length; i++){
						// The same listener is passed to a static setter once per page slot.
						FragmentVoteList.setOnScrollingListener(ScrollingListener);
					}

					// set tab list 
					pagerView.setAdapter(adapter);
					tabSlidingStrip.setShouldExpand(true);
					tabSlidingStrip.setViewPager(pagerView);
					int color = Color.parseColor("#7a7c85");
					DisplayMetrics dm = getResources().getDisplayMetrics();
					// Sizes given in sp are converted to pixels with the display's scaled density;
					// for example, a scaled density of 2.0 gives 26 px text and a 6 px indicator.
					int txtSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, dm);
					int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3, dm);

					//select tab position line color
					tabSlidingStrip.setIndicatorColor(currentColor);
					//select tab position text color
					tabSlidingStrip.setIndicatorTextColor(currentColor);

					//top tab default text color
					tabSlidingStrip.setTextColor(color);
					//top tab default text size
					tabSlidingStrip.setTextSize(txtSize);

					//top tab position line height
					tabSlidingStrip.setIndicatorHeight(indicatorHeight);

					//apply style
					tabSlidingStrip.setBackgroundColor(0xFFFFFFFF);

				}

				//action bar title set visible
				setActivityTitle(getString(R.string.activity_title_vote),1,1);

				if(handlerTitle.hasMessages(0)){
					handlerTitle.removeMessages(0);
				}
				break;

				//charge
			case 3:
				if(scrollHome.getViewTreeObserver()!=null){
					scrollHome.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
				}

				setVisibleView(layoutFrameMainView, layoutHome); 
				layoutHome.setVisibility(View.GONE); 
				//action bar title set visible
				setActivityTitle(getString(R.string.activity_title_charge),1,2); 

				// The charge, news and event cases differ only in the title text and the btnType
				// passed to setActivityTitle.
				tabHost.setVisibility(View.VISIBLE);

				if(handlerTitle.hasMessages(0)){
					handlerTitle.removeMessages(0);
				}
				break;

				//news
			case 4:
				if(scrollHome.getViewTreeObserver()!=null){
					scrollHome.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
				}

				setVisibleView(layoutFrameMainView, layoutHome); 
				layoutHome.setVisibility(View.GONE); 
				//action bar title set visible
				setActivityTitle(getString(R.string.activity_title_news),1,3); 

				tabHost.setVisibility(View.VISIBLE);

				if(handlerTitle.hasMessages(0)){
					handlerTitle.removeMessages(0);
				}
				break;

				//event
			case 5:
				if(scrollHome.getViewTreeObserver()!=null){
					scrollHome.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
				}

				setVisibleView(layoutFrameMainView, layoutHome); 
				layoutHome.setVisibility(View.GONE); 
				//action bar title set visible
				setActivityTitle(getString(R.string.activity_title_event),1,4); 

				tabHost.setVisibility(View.VISIBLE);

				if(handlerTitle.hasMessages(0)){
					handlerTitle.removeMessages(0);
				}
				break;
			default:
				break;
			}
		}
	};


	//top scroll down check 
	ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() 
	{
		@Override
		public void onScrollChanged() 
		{
			// Decides whether the user scrolled down or up by comparing with the last stored
			// offset.
			int scrollY = scrollHome.getScrollY();

			if(scrollY!=0)
			{
				// Changes of 10 px or less are ignored; for example, with a stored 100, an offset
				// of 115 hides the tab bar, 85 shows it, and 105 does nothing but still becomes
				// the new stored value.
				if(INT_ScrollingY + 10 < scrollY) //bottom
				{
					if(tabHost.getVisibility() == View.VISIBLE)
						slideToBottom(tabHost);
				}
				else if(INT_ScrollingY - 10 > scrollY) //top
				{
					if(tabHost.getVisibility() == View.GONE)
						slideToTop(tabHost);
				}

				// The baseline is updated on every nonzero offset, so a slow scroll that moves 10
				// px or less per event never toggles the bar.
				INT_ScrollingY = scrollY;
			}
			else if(tabHost.getVisibility() == View.GONE)
			{
				// At the very top the bar is always brought back if hidden, and the stored offset
				// is left unchanged.
				slideToTop(tabHost);
			}
		}
	};

	//vote list scroll -> bottom tab slide
	public onScrollingListener ScrollingListener = new onScrollingListener() 
	{
		// Called from the vote list pages with per-event scroll deltas.
		@Override
		public void setOnScrollingListener(int dx, int dy) 
		{
			// A dy above 10 hides the bar and one below -10 shows it; anything in between is
			// ignored, and unlike the home listener no baseline is kept.
			if(dy > 10)
			{
				if(tabHost.getVisibility() == View.VISIBLE)
					slideToBottom(tabHost);
			}
			else if(dy < -10)
			{
				if(tabHost.getVisibility() == View.GONE)
					slideToTop(tabHost);
			}
		}
	};

	//home top rank messages
	Runnable run = new Runnable() 
	{
		// Index of the entry to show next; it lives in this runnable, so when rolling stops and
		// restarts it resumes where it left off rather than at zero.
		int i=0;
		
		@Override
		public void run() 
		{
			// The first run builds a transaction that replaces layoutFrameDisplay2 with a fragment
			// for entry i using custom enter and exit animations; commitAllowingStateLoss lets the
			// commit go through even after state has been saved.
			if(transaction == null) 
			{
				transaction = getSupportFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.up_to_down, R.anim.down_to_up).replace(R.id.layoutFrameDisplay2, new FragmentDisplayTopRank(ArrayTopRank.get(i).INT_CandidateID, ArrayTopRank.get(i).STR_Title,
						ArrayTopRank.get(i).STR_Name, ArrayTopRank.get(i).STR_Rolling_SubTitle)).commitAllowingStateLoss();
			}
			else 
			{
				transaction.remove(new FragmentDisplayTopRank(ArrayTopRank.get(i).INT_CandidateID, ArrayTopRank.get(i).STR_Title,ArrayTopRank.get(i).STR_Name, ArrayTopRank.get(i).STR_Rolling_SubTitle));
				transaction = null;
				transaction = getSupportFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.up_to_down, R.anim.down_to_up).replace(R.id.layoutFrameDisplay2, new FragmentDisplayTopRank(ArrayTopRank.get(i).INT_CandidateID, ArrayTopRank.get(i).STR_Title,ArrayTopRank.get(i).STR_Name, ArrayTopRank.get(i).STR_Rolling_SubTitle)).commitAllowingStateLoss();
			}

			// The header text follows the fragment, showing the rolling title of the same entry.
			txtTopRankTitle.setText(ArrayTopRank.get(i).STR_Rolling_Title);

			// Wraps to the start after the last entry; with three entries the order is 0, 1, 2, 0
			// and so on.
			if(i == ArrayTopRank.size()-1) 
			{
				i = 0;
			}
			else 
			{
				i++;
			}

			// Messages posted with a Runnable carry what 0, so removing what-0 messages before
			// reposting keeps a single chain, and the hasMessages(0) checks elsewhere see this
			// chain.
			handlerTitle.removeMessages(0);

			//3초 롤링
			handlerTitle.postDelayed(run, 3000);
		}
	};

	//page adapter
	public class PagerAdapter extends FragmentPagerAdapter 
	{
		/**
		 * Both the page titles and the page count come from the array_vote_tab resource, so its
		 * length decides how many vote pages exist.
		 */
		private String[] TITLES = null;

		public PagerAdapter(FragmentManager fm) //page titles init
		{
			super(fm);
			TITLES = getResources().getStringArray(R.array.array_vote_tab);
		}

		@Override
		public CharSequence getPageTitle(int position) //page titles
		{
			return TITLES[position];
		}

		@Override
		public int getCount() 
		{
			return TITLES.length;
		}

		@Override
		public Fragment getItem(final int position) 
		{
			// Each call creates a new page and stores it in its slot, so fragmentVoteList must
			// already exist with at least getCount slots, which the vote tab case ensures before
			// setting the adapter.
			fragmentVoteList[position] = FragmentVoteList.newInstance(position);
			return fragmentVoteList[position];
		}

		/**
		 * Both destroyItem overloads are empty, so pages the pager releases are not detached by
		 * the superclass and stay in the fragment manager.
		 */
		@Override
		public void destroyItem(View container, int position, Object object)
		{
		
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
		}
	}
}
