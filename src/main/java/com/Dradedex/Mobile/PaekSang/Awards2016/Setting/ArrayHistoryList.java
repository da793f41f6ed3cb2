/*
 * Read-only row of three strings, which FragmentHistory fills with a date, a product or candidate
 * name, and a point value.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Setting;

public class ArrayHistoryList {
	private String STR_Colum01 = null;
	private String STR_Colum02 = null;
	private String STR_Colum03 = null;

	/**
	 * Package-private, so only classes in this package create rows.
	 */
	ArrayHistoryList(String columnData01, String columnData02, String columnData03) {
		STR_Colum01 = columnData01;
		STR_Colum02 = columnData02;
		STR_Colum03 = columnData03;
	}

	public String getColum01() {
		return STR_Colum01;
	}

	public String getColum02() {
		return STR_Colum02;
	}

	public String getColum03() {
		return STR_Colum03;
	}
}
