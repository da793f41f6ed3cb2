/*
 * Shows one tab of the vote ranking: it requests the candidates for the award picked by the tab
 * position in the current sort order, then renders the reply through AdapterVoteList. ConnectData
 * starts an asynchronous GET. When the GET finishes, asyncExecuteListener calls asyncResultData,
 * which refills the list shared with the adapter in place and stops the pull-to-refresh spinner.
 * Pull-to-refresh, the sort toggle and the NetworkError reconnect callback all go back through
 * ConnectData, with the remembered or the new sort index. Scroll offsets are forwarded to one
 * static listener that every instance shares.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.VoteList;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onAsyncExecuteListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onNextDefinitionListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onScrollingListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AsyncThread;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomAlertDialog;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Listener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.NetworkError;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentVoteList extends Fragment {
    private static final String ARG_POSITION = "position";
    /**
     * Static, so one registered listener receives scroll events from every instance of this
     * fragment; setOnScrollingListener replaces it.
     */
    private static onScrollingListener Scrolllistener = null;

    private SwipeRefreshLayout swipeRefreshLayout = null;
    private RecyclerView recyclerView = null;
    private TextView txtVoteListCurrentTime = null, txtVoteListSortType = null, txtVoteListSort = null;
    private CustomAlertDialog AlertDialog = null;
    private Listener listener = null;
    private NetworkError networkVoteList = null;
    private AsyncThread asyncVoteListThread = null;

    private ArrayList<ListYesterDayToTitle> ArrayYesterDayToTitle = null;
    /**
     * The same list object is given to the adapter, so asyncResultData clears and refills it in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<ArrayVoteList> arrayVoteList = new ArrayList<>();
    private AdapterVoteList adapter = null;

    /**
     * Tab index read from the fragment arguments; it selects the award key and decides whether
     * errors are reported, which happens only on tab 0.
     */
    private int position = 0;
    /**
     * Sort index, 0 or 1, used both for the request and as the page type stored on each row; it is
     * kept so refresh and reconnect repeat the same sort.
     */
    private int INT_PageType = 0;

    /**
     * ConnectData reads the position back from the arguments, so instances need to come from here;
     * arguments set this way are also kept when the system re-creates the fragment.
     */
    public static FragmentVoteList newInstance(int position) {
        FragmentVoteList f = new FragmentVoteList();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }
    public FragmentVoteList(){}
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_vote_list, null);
        return layout;
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here because getView() returns the inflated layout only after
        // onCreateView has run.
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        txtVoteListCurrentTime = (TextView) getView().findViewById(R.id.txtVoteListCurrentTime);
        txtVoteListSortType = (TextView) getView().findViewById(R.id.txtVoteListSortType);
        txtVoteListSort = (TextView) getView().findViewById(R.id.txtVoteListSort);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ArrayYesterDayToTitle = new ArrayList<>();
        listener = new Listener(getActivity());
        networkVoteList = new NetworkError(getActivity());
        networkVoteList.setNextReconnectListener(nextListener);
        // The adapter is attached before the first request, so asyncResultData always has an
        // adapter to notify.
        adapter = new AdapterVoteList(getActivity(), arrayVoteList, R.layout.adapter_cardview);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        String[] OrderType = getResources().getStringArray(R.array.array_vote_tab_order_txt2);
        String[] Order = getResources().getStringArray(R.array.array_vote_tab_order_txt);
        // Labels start at index 0 to match the ConnectData(0) call below; mClickListener picks the
        // next sort by comparing this label's text.
        txtVoteListSortType.setText(OrderType[0]);
        txtVoteListSort.setText(Order[0]);
        ConnectData(0);
        recyclerView.setOnScrollListener(mScrollChangeListener);
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        txtVoteListSort.setOnClickListener(mClickListener);
    }
    /**
     * Stores the sort index before sending, so asyncResultData stamps the rows with it. The body
     * pairs sortType[PageType] with awardType[position], e.g. sort 1 on tab 2 sends index 1 of the
     * order array and index 2 of the key array. Each call replaces asyncVoteListThread, and
     * asyncResultData reads whichever thread the field holds when it runs.
     */
    private void ConnectData(int PageType) {
        this.INT_PageType = PageType;
        Bundle bundle = getArguments();
        // getArguments() holds the position only when the fragment was made by newInstance.
        position = bundle.getInt(ARG_POSITION);
        String[] awardType = getResources().getStringArray(R.array.array_vote_tab_key);
        String[] sortType = getResources().getStringArray(R.array.array_vote_tab_order);

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("sortType", sortType[PageType]);
            jsonData.put("awardType", awardType[position]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        asyncVoteListThread = new AsyncThread(getActivity(), getString(R.string.Function_candidate), jsonData, asyncExecuteListener, "GET");
        asyncVoteListThread.execute();
    }
    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {
        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultData();
        }
    };
    /**
     * NetworkError calls this to retry; it repeats the request with the remembered sort index.
     */
    onNextDefinitionListener nextListener = new onNextDefinitionListener() {
        @Override
        public void setReconnectNextListener() {
            ConnectData(INT_PageType);
        }
    };
    /**
     * Clears the shared list first, so any outcome other than a 200 reply leaves it empty. The
     * reply must hold ResponseCode, data and today. The date label is set before the code is
     * checked, and a missing key or a malformed data array jumps to the catch block.
     */
    private void asyncResultData() {
        if(asyncVoteListThread != null) {
            arrayVoteList.clear();
            Log.d("nh", "asyncResultData jsonObject : " + asyncVoteListThread.getThreadData());
            try {
                JSONObject jsonData = new JSONObject(asyncVoteListThread.getThreadData());
                int INT_ResponseCode = jsonData.getInt("ResponseCode");
                String STR_Data = jsonData.getString("data");
                String STR_Today = jsonData.getString("today");
                txtVoteListCurrentTime.setText(getString(R.string.txt_vote_current_date, STR_Today));
                JSONArray jsonArray = new JSONArray(STR_Data);
                if(INT_ResponseCode == 200) {
                    // Rank is the array index plus one, so the server's order decides the ranking:
                    // the first element becomes rank 1 and gets the first-place badge.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        int INT_CandidateID = jsonObject.getInt("CandidateID");
                        String STR_AwardType = jsonObject.getString("AwardType");
                        String STR_VotePercent = jsonObject.getString("VotePercent");
                        // Read as text and parsed again, which accepts CandidateInfo either as a
                        // nested object or as a string holding JSON.
                        JSONObject jsonObjectCandiInfo = new JSONObject(jsonObject.getString("CandidateInfo"));
                        String STR_Name = jsonObjectCandiInfo.getString("Name");
                        String STR_Title = jsonObjectCandiInfo.getString("Title");
                        arrayVoteList.add(new ArrayVoteList(INT_CandidateID, i + 1, INT_PageType, STR_AwardType, STR_VotePercent, STR_Name, STR_Title));
                    }
                }else if(INT_ResponseCode == -1){
                    // Only the tab at position 0 reports a network error. It shows the emptied
                    // list, stops the spinner and returns. Other tabs fall through and show an
                    // empty list.
                    if(position == 0) {
                        adapter.notifyDataSetChanged();
                        onItemsLoadComplete();
                        networkVoteList.setNetworkErrorCode(INT_ResponseCode);
                        return;
                    }
                }else{
                    // Error replies are parsed again for code and message. Code -500 shows a fixed
                    // text; any other code shows the server message with its HTML markup reduced
                    // to plain text.
                    JSONObject jsonObject = new JSONObject(asyncVoteListThread.getThreadData());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if(code == -500) {
                        AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_exception_error2), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        if(!AlertDialog.isShowing()){
                            AlertDialog.show();
                        }
                    }else{
                        AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), Html.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        if(!AlertDialog.isShowing()){
                            AlertDialog.show();
                        }
                    }
                }
            } catch (JSONException e) {
                // A parsing failure is reported like a network error (-1), again only on tab 0;
                // other tabs fall through and show any rows added before the failure.
                Log.d("nh", "JSONException : " + e.toString());
                if(position == 0) {
                    adapter.notifyDataSetChanged();
                    onItemsLoadComplete();
                    networkVoteList.setNetworkErrorCode(-1);
                    return;
                }
            }
            // Reached by every path that did not return: the adapter redraws from the refilled or
            // emptied list, and the spinner stops.
            adapter.notifyDataSetChanged();
            onItemsLoadComplete();
        }
    }

    RecyclerView.OnScrollListener mScrollChangeListener = new RecyclerView.OnScrollListener()	{
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Called without a null check, so a listener must be registered through
            // setOnScrollingListener before the list can scroll.
            Scrolllistener.setOnScrollingListener(dx, dy);
        }
    };
    public static void setOnScrollingListener(onScrollingListener listeners){
        Scrolllistener = listeners;
    }
    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        public void onRefresh() {
            refreshItems();
        }
    };

    private void refreshItems() {
        /***
         * 목록의 새로고침 부분 (현재 정렬 기준으로 데이터를 다시 불러옴)
         */
        ConnectData(INT_PageType);
    }

    private void onItemsLoadComplete() {
        /***
         * 리스트뷰 새로고침 을 다시 초기화해줌
         **/
        swipeRefreshLayout.setRefreshing(false);
    }
    View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.txtVoteListSort:
                    String[] OrderType = getResources().getStringArray(R.array.array_vote_tab_order_txt2);
                    String[] Order = getResources().getStringArray(R.array.array_vote_tab_order_txt);
                    // Toggles on the label text: a label showing Order[0] switches to sort 1, a
                    // label showing Order[1] switches back to sort 0, and text matching neither
                    // entry does nothing.
                    if (txtVoteListSort.getText().equals(Order[1])) {
                        txtVoteListSortType.setText(OrderType[0]);
                        txtVoteListSort.setText(Order[0]);
                        ConnectData(0);
                    } else if (txtVoteListSort.getText().equals(Order[0])) {
                        txtVoteListSortType.setText(OrderType[1]);
                        txtVoteListSort.setText(Order[1]);
                        ConnectData(1);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
