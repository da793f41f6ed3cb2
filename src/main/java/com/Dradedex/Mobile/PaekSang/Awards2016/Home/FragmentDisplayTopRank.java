/*
 * Fragment that shows one top-ranked award candidate: a thumbnail picked by candidate ID, plus
 * title, name and award type texts. The values come from the argument constructor and are only
 * written to the views in onActivityCreated. That runs after onCreateView has inflated the layout,
 * so getView() is non-null there.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.R;

/**
 * 수상 후보자 1~3위 클래스
 */

@SuppressLint("ValidFragment")
public class FragmentDisplayTopRank extends Fragment {

	private int		INT_CandidateID		= 0;
	private String	STR_Title			= null; 
	private String	STR_Name			= null; 
	private String	STR_AwardType		= null;
	private TextView txtDisplayName 	= null;
	private TextView txtDisplayTitle 	= null;
	private TextView txtDisplayType	 	= null;
	private ImageView imgThumbnailTopRank = null;
	
	/**
	 * Leaves the ID at 0 and all texts null, so the text views show nothing and the thumbnail
	 * lookup searches for thum_0.
	 */
	public FragmentDisplayTopRank(){
		
	}
	
	public FragmentDisplayTopRank(int INT_CandidateID
								, String STR_Title, String STR_Name
								, String STR_AwardType){
		this.INT_CandidateID 	= INT_CandidateID;
		this.STR_Title 			= STR_Title;
		this.STR_Name 			= STR_Name;
		this.STR_AwardType 		= STR_AwardType;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_display_top_rank, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		txtDisplayTitle = (TextView)getView().findViewById(R.id.txtDisplayTitle);
		txtDisplayName  = (TextView)getView().findViewById(R.id.txtDisplayName);
		txtDisplayType  = (TextView)getView().findViewById(R.id.txtDisplayType);
		
		imgThumbnailTopRank = (ImageView)getView().findViewById(R.id.imgThumbnailTopRank);
		
		try {
			// Builds a drawable name from the candidate ID (ID 12 gives thum_12) and asks for its
			// resource ID in the app package. getIdentifier returns 0 when no such drawable
			// exists, and that selects the default thumbnail.
			int resID = getResources().getIdentifier("@drawable/"+"thum_"+INT_CandidateID, "drawable", getActivity().getPackageName());
			if(resID == 0) {
				imgThumbnailTopRank.setBackgroundResource(R.mipmap.default_thumbnail);
			} else {
				imgThumbnailTopRank.setBackgroundResource(resID);
			}
		} catch(Exception e) {
			imgThumbnailTopRank.setBackgroundResource(R.mipmap.default_thumbnail);
		}
		
		txtDisplayName.setText(STR_Name);
		txtDisplayTitle.setText(STR_Title);
		txtDisplayType.setText(STR_AwardType);
	}
}
