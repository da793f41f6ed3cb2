/*
 * Wraps one publicly readable title string, set once through the package-private constructor.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.VoteList;

public class ListYesterDayToTitle {
    public String STR_YesterDayTopTitle = null;

    ListYesterDayToTitle(String STR_YesterDayTopTitle) {
        this.STR_YesterDayTopTitle = STR_YesterDayTopTitle;
    }
}
