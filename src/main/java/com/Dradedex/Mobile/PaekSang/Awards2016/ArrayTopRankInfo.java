/*
 * Plain holder for one ranked candidate: its id, award type, name, title and two rolling text
 * lines.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016;

public class ArrayTopRankInfo{
	public int INT_CandidateID 			= 0;
	public String AwardType				= null;
	public String STR_Name				= null;
	public String STR_Title				= null;
	public String STR_Rolling_Title		= null;
	public String STR_Rolling_SubTitle	= null;
	
	/**
	 * Package-private; stores every argument as given, nulls included.
	 */
	ArrayTopRankInfo(int INT_CandidateID, String AwardType,String STR_Name,String STR_Title,String STR_Rolling_Title,String STR_Rolling_SubTitle) {
		this.INT_CandidateID = INT_CandidateID;
		this.AwardType = AwardType;
		this.STR_Name = STR_Name;
		this.STR_Title = STR_Title;
		this.STR_Rolling_Title = STR_Rolling_Title;
		this.STR_Rolling_SubTitle = STR_Rolling_SubTitle;
	}
}
