/*
 * Plain holder for one home list entry: title, author, thumbnail, video URL and play time strings.
 * All of them are set through the package-private constructor and read as public fields.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Home;

public class ArrayHomeBottom {
	public String STR_Title = null;
	public String STR_Author = null;
	public String STR_Thumbnail = null;
	public String STR_VideoUrl = null;
	public String STR_PlayTime = null;
	
	ArrayHomeBottom(String STR_Title, String STR_Author, String STR_Thumbnail, String STR_VideoUrl, String STR_PlayTime){
		this.STR_Title = STR_Title;
		this.STR_Author = STR_Author;
		this.STR_Thumbnail = STR_Thumbnail;
		this.STR_VideoUrl = STR_VideoUrl;
		this.STR_PlayTime = STR_PlayTime;
	}
}
