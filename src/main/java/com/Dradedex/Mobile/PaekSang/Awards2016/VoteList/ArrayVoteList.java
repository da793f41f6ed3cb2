/*
 * Holds one candidate row read from the vote list reply. Fields are set only through the
 * package-private constructor and read through getters, so a row cannot change after creation.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.VoteList;

public class ArrayVoteList {
    private int INT_CandidateID = 0;
    /**
     * The 1-based position in the server's array, assigned by FragmentVoteList rather than read
     * from the reply.
     */
    private int INT_Rank = 0;
    private int INT_PageType = 0;
    private String STR_AwardType = null;
    /**
     * Kept as text because it is both shown with a percent sign and parsed into a number for the
     * progress bar.
     */
    private String STR_VotePercent = null;
    private String STR_Name = null;
    private String STR_Title = null;

    ArrayVoteList(int INT_CandidateID, int INT_Rank, int INT_PageType, String STR_AwardType, String STR_VotePercent, String STR_Name, String STR_Title) {
        this.INT_CandidateID = INT_CandidateID;
        this.INT_Rank = INT_Rank;
        this.INT_PageType = INT_PageType;
        this.STR_AwardType = STR_AwardType;
        this.STR_VotePercent = STR_VotePercent;
        this.STR_Name = STR_Name;
        this.STR_Title = STR_Title;
    }

    public int getCandidateID() {
        return INT_CandidateID;
    }

    public int getRank() {
        return INT_Rank;
    }

    public int getPageType() {
        return INT_PageType;
    }

    public String getAwardType() {
        return STR_AwardType;
    }

    public String getVotePercent() {
        return STR_VotePercent;
    }

    public String getName() {
        return STR_Name;
    }

    public String getTitle() {
        return STR_Title;
    }
}
