/*
 * Binds a list of candidate rows to RecyclerView cards, each showing a thumbnail, name, title and
 * vote percentage bar, plus either a top-three badge or a plain rank number. The caller's list is
 * kept by reference, so the owner's changes appear once the owner notifies the adapter. Each
 * ViewHolder that is built also sets the adapter-wide preferences and Listener fields, which the
 * row click handler reads later. Tapping a row opens the detail screen when an access token is
 * stored. Otherwise it shows a dialog with a button that opens the login screen.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.VoteList;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomAlertDialog;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Listener;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;
import com.Dradedex.Mobile.PaekSang.Awards2016.Setting.ActivityLogin;

import java.util.List;

public class AdapterVoteList extends RecyclerView.Adapter<AdapterVoteList.ViewHolder> {
    Context context = null;
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it directly, so the
     * owner must notify the adapter after changing it.
     */
    List<ArrayVoteList> list = null;
    int layout = 0;

    /**
     * Highest position already animated by setAnimation; it starts at -1 so that position 0 counts
     * as new.
     */
    int lastPosition = -1;
    private SharedPreferences pref = null;
    /**
     * Most recent login dialog; mLoginClickListener dismisses whichever dialog this field holds
     * when its button is clicked.
     */
    private CustomAlertDialog AlertDialog = null;
    private Listener listener = null;

    public AdapterVoteList(Context context, List<ArrayVoteList> list, int layout) {
        this.context = context;
        this.list = list;
        this.layout = layout;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates the layout id given to the constructor with attachToRoot false, because
        // RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new ViewHolder(v);
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imgColumnVoteListThumb = null;
        ImageView imgColumnVoteListBadge = null;
        TextView txtColumnVoteListName = null;
        TextView txtColumnVoteListTitle = null;
        TextView txtColumnVoteListPercent = null;
        TextView txtColumVoteListRank = null;
        ProgressBar pbColumnVoteListPercent = null;
        LinearLayout layoutColumnVoteList = null;
        FrameLayout layoutVoteRow = null;

        public ViewHolder(View view) {
            super(view);
            imgColumnVoteListThumb = (ImageView) view.findViewById(R.id.imgColumnVoteListThumb);
            imgColumnVoteListBadge = (ImageView) view.findViewById(R.id.imgColumnVoteListBadge);
            txtColumnVoteListName = (TextView) view.findViewById(R.id.txtColumnVoteListName);
            txtColumnVoteListTitle = (TextView) view.findViewById(R.id.txtColumnVoteListTitle);
            txtColumnVoteListPercent = (TextView) view.findViewById(R.id.txtColumnVoteListPercent);
            txtColumVoteListRank = (TextView) view.findViewById(R.id.txtColumVoteListRank);
            pbColumnVoteListPercent = (ProgressBar) view.findViewById(R.id.pbColumnVoteListPercent);
            layoutColumnVoteList = (LinearLayout) view.findViewById(R.id.layoutColumnVoteList);
            layoutVoteRow = (FrameLayout) view.findViewById(R.id.layoutVoteRow);

            // These assign the adapter's shared fields rather than holder fields, and each new
            // holder replaces them; a holder always exists before a row can be tapped, so the
            // click handler finds them set.
            pref = context.getSharedPreferences(context.getString(R.string.SHARED_PREFERENCES_SETTING), 0);
            listener = new Listener(context);
        }
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final ArrayVoteList item = list.get(position);

        // Truncates toward zero for the bar, e.g. "37.8" gives progress 37 while the label still
        // shows "37.8%".
        int VotePercent = (int) Double.parseDouble(item.getVotePercent());

        try{
            // Builds the name thum_<id>, e.g. candidate 12 looks up drawable thum_12;
            // getIdentifier returns 0 when no such drawable exists, which selects the default
            // thumbnail.
            int backgroundResource = context.getResources().getIdentifier(
                    "@drawable/" + "thum_" + item.getCandidateID(), "drawable", context.getPackageName());
            if (backgroundResource == 0) {
                viewHolder.imgColumnVoteListThumb.setBackgroundResource(R.mipmap.default_thumbnail);
            } else {
                viewHolder.imgColumnVoteListThumb.setBackgroundResource(backgroundResource);
            }
        }  catch(Exception e) {
            viewHolder.imgColumnVoteListThumb.setBackgroundResource(R.mipmap.default_thumbnail);
        }

        // Both visibilities are reset on every bind because holders are recycled; a row that last
        // showed a rank number needs its badge back when it is reused for ranks 1 to 3.
        viewHolder.imgColumnVoteListBadge.setVisibility(View.VISIBLE);
        viewHolder.txtColumVoteListRank.setVisibility(View.GONE);
        // Ranks 1 to 3 get a badge image on white; any other rank hides the badge and shows the
        // number on a light grey background.
        if(item.getRank() == 1) {
            viewHolder.imgColumnVoteListBadge.setBackgroundResource(R.mipmap.badge_1st);
            viewHolder.layoutColumnVoteList.setBackgroundColor(Color.WHITE);
        }
        else if(item.getRank() == 2) {
            viewHolder.imgColumnVoteListBadge.setBackgroundResource(R.mipmap.badge_2nd);
            viewHolder.layoutColumnVoteList.setBackgroundColor(Color.WHITE);
        }
        else if(item.getRank() == 3) {
            viewHolder.imgColumnVoteListBadge.setBackgroundResource(R.mipmap.badge_3th);
            viewHolder.layoutColumnVoteList.setBackgroundColor(Color.WHITE);
        }
        else {
            viewHolder.layoutColumnVoteList.setBackgroundColor(Color.parseColor("#FFf7f7f7"));
            viewHolder.imgColumnVoteListBadge.setVisibility(View.GONE);
            viewHolder.txtColumVoteListRank.setVisibility(View.VISIBLE);
            viewHolder.txtColumVoteListRank.setText(String.valueOf(list.get(position).getRank()));
        }

        // Keeps the badge drawn above sibling views that overlap it in the row layout.
        viewHolder.imgColumnVoteListBadge.bringToFront();
        viewHolder.pbColumnVoteListPercent.setIndeterminate(false);
        // A max of 100 matches the truncated percentage, so a value of 37 fills 37 percent of the
        // bar.
        viewHolder.pbColumnVoteListPercent.setMax(100);
        viewHolder.pbColumnVoteListPercent.setProgress(VotePercent);

        viewHolder.txtColumnVoteListName.setText(item.getName());
        viewHolder.txtColumnVoteListTitle.setText(item.getTitle());
        viewHolder.txtColumnVoteListPercent.setText(item.getVotePercent() + "%");

        viewHolder.layoutVoteRow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only the presence of a stored token is checked; any non-null value counts as
                // logged in.
                final String STR_AccessToken = pref.getString(context.getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN),null);
                if(STR_AccessToken!=null){
                    // Every field of the tapped row is passed to the detail screen as an extra
                    // under these keys.
                    Intent intent = new Intent(context, ActivityVoteDetail.class);
                    intent.putExtra("CandidateID", item.getCandidateID());
                    intent.putExtra("AwardType", item.getAwardType());
                    intent.putExtra("PageType", item.getPageType());
                    intent.putExtra("Name", item.getName());
                    intent.putExtra("Title", item.getTitle());
                    intent.putExtra("VotePercent", item.getVotePercent());
                    intent.putExtra("Rank", item.getRank());
                    context.startActivity(intent);
                }else{
                    // The dialog is kept in the adapter field so mLoginClickListener can dismiss
                    // it; it is also handed to the Listener, whose handler is the second callback
                    // given here.
                    AlertDialog = new CustomAlertDialog(context, context.getString(R.string.txt_custom_alert_title), context.getString(R.string.txt_custom_alert_login), context.getString(R.string.btn_custom_alert_ok), context.getString(R.string.btn_custom_alert_cancel), mLoginClickListener, listener.mOKClickListener);
                    listener.setCustomAlert(AlertDialog);
                    if(!AlertDialog.isShowing()){
                        AlertDialog.show();
                    }
                }
            }
        });

    }
    /***
     * 인화성 동작 (왼쪽에서 오른쪽으로) 설정 부분
     **/
    private void setAnimation(View viewToAnimate, int position)
    {
        // Animates only when a position never shown before is reached, so rows scrolled back into
        // view do not slide in again.
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
    @Override
    public int getItemCount() {
        // Follows the shared list's current size, so an emptied list shows no rows.
        return list.size();
    }
    /**
     * Dismisses the dialog most recently stored in AlertDialog, then opens the login screen; only
     * dialogs built in the row click handler use it.
     */
    View.OnClickListener mLoginClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            AlertDialog.dismiss();
            context.startActivity(new Intent(context, ActivityLogin.class));
        }
    };
}
