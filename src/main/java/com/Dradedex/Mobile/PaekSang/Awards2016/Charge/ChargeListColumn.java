/*
 * Holds the label of one payment-method row in the charge list.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Charge;

class ChargeListColumn{
	public String STR_Payment_Name					= null;
	
	ChargeListColumn(String STR_Payment_Name){
		this.STR_Payment_Name 						= STR_Payment_Name;
	}
}
