/*
 * Home screen fragment with a notice bar and a three-page image slider. The notice text and its
 * link come from a JSON string passed to the constructor and are parsed in onActivityCreated.
 * Slider images are chosen by the app language, and tapping a page opens ActivityWeb with the URL
 * and title at the same index. Tapping the notice bar hands the link to GlobalApplication and
 * switches MainActivity to tab 3 when the link contains the news or notice marker string.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.Application.GlobalApplication;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Language;
import com.Dradedex.Mobile.PaekSang.Awards2016.MainActivity;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityWeb;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHome extends Fragment {
	private SliderLayout mDemoSlider;
	private LinearLayout layoutNoticeBar = null;
	private TextView txtNoticeBar = null;
	private String STR_NoticeBar = null;
	private String STR_NoticeURL = null;

	public FragmentHome() {
		
	}

	@SuppressLint("ValidFragment")
	public FragmentHome(String STR_NoticeBar) {
		// Kept as a raw string and parsed later for the keys HeadLineMsg and HeadLineURL.
		this.STR_NoticeBar = STR_NoticeBar;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, null);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mDemoSlider = (SliderLayout)getView().findViewById(R.id.slider);

		layoutNoticeBar = (LinearLayout)getView().findViewById(R.id.layoutNoticeBar);
		txtNoticeBar =  (TextView)getView().findViewById(R.id.txtNoticeBar);
		
		// Without a notice string the bar keeps its layout text and STR_NoticeURL stays null, so
		// taps on it do nothing. HeadLineMsg is read first: if it is missing, getString throws
		// before the URL is read. If only HeadLineURL is missing, the exception skips setText, so
		// neither the text nor the link is set.
		if(STR_NoticeBar != null){
			try {
				JSONObject jsonObject = new JSONObject(STR_NoticeBar);
				String STR_HeadLineMsg = jsonObject.getString("HeadLineMsg");
				STR_NoticeURL = jsonObject.getString("HeadLineURL");

				txtNoticeBar.setText(STR_HeadLineMsg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Raises the notice bar above its sibling views so it is drawn on top of them.
		layoutNoticeBar.bringToFront();

		ArrayList<Integer> arrayList = new ArrayList<>();
		// Codes are upper-cased before comparing, so ko and ko_KR both pick the Korean images. ZH
		// and its regional forms pick the Chinese set, and every other language falls back to
		// English.
		if(Language.getLanguage(getActivity()).toUpperCase().equals("KO")
				|| Language.getLanguage(getActivity()).toUpperCase().equals("KO_KR")) {
			arrayList.add(R.mipmap.home_img_pr01);
			arrayList.add(R.mipmap.home_img_pr02);
			arrayList.add(R.mipmap.home_img_pr03);
		} else if(Language.getLanguage(getActivity()).toUpperCase().equals("ZH")
				|| Language.getLanguage(getActivity()).toUpperCase().equals("ZH_CN")
				|| Language.getLanguage(getActivity()).toUpperCase().equals("ZH_HK")
				|| Language.getLanguage(getActivity()).toUpperCase().equals("ZH_SG")
				|| Language.getLanguage(getActivity()).toUpperCase().equals("ZH_TW")) {
			arrayList.add(R.mipmap.china_home_img_pr01);
			arrayList.add(R.mipmap.china_home_img_pr02);
			arrayList.add(R.mipmap.china_home_img_pr03);
		} else {
			arrayList.add(R.mipmap.eng_home_img_pr01);
			arrayList.add(R.mipmap.eng_home_img_pr02);
			arrayList.add(R.mipmap.eng_home_img_pr03);
		}

		// Parallel to arrayList by index: page i shows image i and opens URL i with title i. The
		// loop runs up to arrayList.size(), so all three lists must hold the same count or get(i)
		// throws.
		final ArrayList<String> arrayListUrl = new ArrayList<>();
		arrayListUrl.add("http://awards.example/Main/page/1");
		arrayListUrl.add("http://awards.example/Main/page/2");
		arrayListUrl.add("http://awards.example/Main/page/3");

		final ArrayList<String> arrayListTitle = new ArrayList<>();
		arrayListTitle.add(getString(R.string.activity_title_home));
		arrayListTitle.add(getString(R.string.activity_title_home));
		arrayListTitle.add(getString(R.string.activity_title_before_awards));

		for (int i = 0; i < arrayList.size(); i++) {

			DefaultSliderView defaultSliderView = new DefaultSliderView(getActivity());

			// Final locals so each click listener captures its own page's URL and title rather
			// than the loop index.
			final String connect_url = arrayListUrl.get(i).toString();
			final String connect_title = arrayListTitle.get(i).toString();

			defaultSliderView.description("").image(arrayList.get(i))
					.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
						@Override
						public void onSliderClick(BaseSliderView slider) {
							Intent intent = new Intent(getActivity(),ActivityWeb.class);
							intent.putExtra("URL",connect_url);
							intent.putExtra("Title",connect_title);
							startActivity(intent);
						}
					});

			defaultSliderView.bundle(new Bundle());
			defaultSliderView.getBundle().putString("extra", "");
			mDemoSlider.addSlider(defaultSliderView);
		}
		mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
		// With auto-cycling stopped, pages only change when the user swipes.
		mDemoSlider.stopAutoCycle();

		// NoticeBar 공지사항에 따라 URL이 바뀌고, 클릭 시 해당 URL로 연결된다.
		layoutNoticeBar.setOnClickListener(mClickListener);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	}

	// 클릭 시 해당 URL로 연결
	View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {

				// 클릭 시 해당 URL로 연결
				case R.id.layoutNoticeBar:
					// 공지 URL이 없으면 아무 동작도 하지 않음
					if(STR_NoticeURL == null) {
						break;
					}
					// matches needs the whole string, so the .* on both sides turns it into a
					// contains test, with the resource string read as a regex. News is checked
					// first and gives position 1, and notice gives position 2. Both store the URL
					// and switch to tab 3. A URL that matches neither is only logged.
					if(STR_NoticeURL.matches(".*" + getString(R.string.Webview_News) + ".*")) {
						((MainActivity) getActivity()).scrollDefault();
						((MainActivity) getActivity()).tabDefaultStyleMove();
						((GlobalApplication) getActivity().getApplication()).setNewPosition(1);
						((GlobalApplication) getActivity().getApplication()).setNewUrl(STR_NoticeURL);
						((MainActivity) getActivity()).tabHost.setCurrentTab(3);
					} else if(STR_NoticeURL.matches(".*" + getString(R.string.Webview_Notice) + ".*")) {
						((MainActivity) getActivity()).scrollDefault();
						((MainActivity) getActivity()).tabDefaultStyleMove();
						((GlobalApplication) getActivity().getApplication()).setNewPosition(2);
						((GlobalApplication) getActivity().getApplication()).setNewUrl(STR_NoticeURL);
						((MainActivity) getActivity()).tabHost.setCurrentTab(3);
					}

					Log.d("nh", "STR_NoticeURL : " + STR_NoticeURL);

					break;
			}
		}
	};
}
