/*
 * Finds a two-letter region for the device, matches a region to an entry of a country-code
 * spinner, and splits a phone number into calling code, national number and region. The region
 * comes from the SIM, then the network, then the fixed "TW". selectOnSpinner turns a region into a
 * spinner index through getCountryCodeIndex and retries with "TW" when no entry matches.
 * setPhoneNumber fills the result fields and must run before the getters ending in _SetAfter,
 * which only read them.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Library;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Spinner;

import com.Dradedex.Mobile.PaekSang.Awards2016.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class funcPhoneNumber {

	private Context context;

	private String cNumber;
	private String cCode;
	private boolean cIsPossible;
	private String cPhoneNumber;
	
	/**
	 * Region used when the device reports none, when a region has no spinner entry, and for
	 * numbers parsed without a leading plus sign.
	 */
	private String DEFAULT_COUNTRY_CODE = "TW";
	
	public funcPhoneNumber(Context context) {
		this.context = null;

		this.cNumber = null;
		this.cCode = null;
		this.cIsPossible = false;
		this.cPhoneNumber = null;
		
		this.context = context;
	}
	//현재디바이스 국가코드값을 구한다.
	public String getCountryCodeByTelephonyManager(){
		String vCountryCode = DEFAULT_COUNTRY_CODE; 
		try{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			 if ( tm.getSimCountryIso() != null && ! tm.getSimCountryIso().equals("") ) { // Get Country Code by using the country of USIM inserted 
				 vCountryCode = tm.getSimCountryIso().toUpperCase(); 
				 Log.d("nh", "USIM Country Code : " + vCountryCode);  
			 } 
			 else if ( tm.getNetworkCountryIso() != null && ! tm.getNetworkCountryIso().equals("") ) { // Get Country Code by using the country of network was accessed
				 vCountryCode = tm.getNetworkCountryIso().toUpperCase();  
				 Log.d("nh", "Network Country Code : " + vCountryCode);  
			 }else{
				 Log.d("nh", "Default Country Code : " + vCountryCode);
			 }
		} catch(Exception e) {
			
		}
		return vCountryCode;
	}
	
	public int getCountryNumberOnSpinner(Spinner spin){
		// Keeps only the digits of the selected item, so an item such as "Taiwan +886" gives 886;
		// an item with no digits makes parseInt throw NumberFormatException.
		return Integer.parseInt( ((String)spin.getSelectedItem()).replaceAll("[^0-9]+", "")); 
	}
	
	public int selectOnSpinner(Spinner spin, String vCountryCode){
		int spinIdx = this.getCountryCodeIndex(vCountryCode);
		if(spinIdx >=0 ) {
			spin.setSelection(spinIdx);
		}	
		else{
			Log.d("nh", "없는 국가코드 입니다." + vCountryCode);
			spinIdx = selectOnSpinner(spin, DEFAULT_COUNTRY_CODE);
		}
		
		return spinIdx;
	}
	
	public int getCountryCodeIndex(String vCountryCode){
		int ret = -1;
		
		String[] country_codes = context.getResources().getStringArray(R.array.arrays_country_code);
		
		String temp_cc;
		try{
			// Looks up the string resource named country_code_ plus the region; an unknown name
			// gives identifier 0, getString then throws, and -2 is returned, which selectOnSpinner
			// treats like -1 as not found.
			temp_cc= context.getString(context.getResources().getIdentifier("@string/country_code_"+vCountryCode, "string", context.getPackageName()));
		} catch(Exception e) {
			return -2;
		}
		
		
		for(int i=0; i<country_codes.length; i++)
		{
			// Substring test, so the first array entry that contains the looked-up text wins.
			if(country_codes[i].indexOf(temp_cc) >= 0)
			{
				ret = i;
				break;
			}
		}
		
		return ret;
	}
	
	public void setPhoneNumber(String pPhoneNumber){
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber vPhoneNumber = null;
		
		// Resets the result fields so that a failed parse leaves cIsPossible false and no number.
		this.cIsPossible = false;
		this.cNumber = null;
		this.cCode = null;
		this.cPhoneNumber = null;

		try {
			// Parsing is relative to "TW", so a number without a plus sign is read as a Taiwanese
			// number; isPossibleNumber checks only the length pattern, not whether the number is
			// assigned.
			vPhoneNumber =  phoneUtil.parse(pPhoneNumber, this.DEFAULT_COUNTRY_CODE);
			this.cIsPossible = phoneUtil.isPossibleNumber( vPhoneNumber );
        } catch (NumberParseException e1) {
			e1.printStackTrace();
		}
        if(this.cIsPossible) {
        	// Both parts are stored as decimal strings of numeric values, so +886 912 345 678
        	// gives "912345678" and "886", and getPhoneNumber_with_CountryNumber_SetAfter joins
        	// them as "886912345678".
        	this.cPhoneNumber = String.valueOf(vPhoneNumber.getNationalNumber());
			this.cNumber = String.valueOf(vPhoneNumber.getCountryCode());
			
			try{
			   // Takes the first region that shares the calling code; an empty list throws and is
			   // stored as "Unknown".
			   this.cCode = phoneUtil.getRegionCodesForCountryCode(Integer.parseInt(this.cNumber)).get(0);
			} catch(Exception e){
				this.cCode= "Unknown";	
			}
		}
	}

	public boolean isPossible_SetAfter() { return this.cIsPossible; }
	public String getPhoneNumber_SetAfter() { return this.cPhoneNumber; }
	public String getPhoneNumber_with_CountryNumber_SetAfter() { return this.cNumber + this.cPhoneNumber; }
	public String getCountryNumber_SetAfter() { return this.cNumber; }
	public String getCountryCode_SetAfter() { return this.cCode; }
}
