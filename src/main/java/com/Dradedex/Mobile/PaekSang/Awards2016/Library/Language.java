package com.Dradedex.Mobile.PaekSang.Awards2016.Library;

import java.util.Locale;

import android.content.Context;

public class Language {

	/**
	 * The language of the context's configuration, as "ll" or "ll_CC" (for example "ko" or "ko_KR").
	 */
	public static String getLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		String country = locale.getCountry();
		if(country.length() == 0) {
			return locale.getLanguage();
		}
		return locale.getLanguage() + "_" + country;
	}
}
