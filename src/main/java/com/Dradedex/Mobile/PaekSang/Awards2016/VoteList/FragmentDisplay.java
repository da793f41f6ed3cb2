/*
 * A fragment that shows a title and a subtitle given to its constructor. The two texts are written
 * into the text views of fragment_display once the activity is created.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.VoteList;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.R;

@SuppressLint("ValidFragment")
public class FragmentDisplay extends Fragment {
    private String STR_Title = null;
    private String STR_SubTitle = null;
    private TextView txtDisplaySubTitle = null;
    private TextView txtDisplayTitle = null;

    /**
     * The system re-instantiates a fragment through this constructor; the texts then stay empty.
     */
    public FragmentDisplay() {
    }
    /**
     * Takes the subtitle first and the title second, the reverse of the field order above.
     */
    public FragmentDisplay(String STR_SubTitle, String STR_Title) {
        this.STR_Title = STR_Title;
        this.STR_SubTitle = STR_SubTitle;
    }
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the root element of the layout file
        // are not applied.
        View v = inflater.inflate(R.layout.fragment_display, null);
        return v;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here because getView() returns the inflated layout only after
        // onCreateView has run.
        txtDisplayTitle = (TextView)getView().findViewById(R.id.txtDisplayTitle);
        txtDisplaySubTitle = (TextView)getView().findViewById(R.id.txtDisplaySubTitle);
        txtDisplaySubTitle.setText(STR_SubTitle);
        txtDisplayTitle.setText(STR_Title);
    }
}
