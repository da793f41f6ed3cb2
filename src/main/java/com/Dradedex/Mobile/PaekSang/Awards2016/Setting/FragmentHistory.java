/*
 * Shows one tab of a user's point history as a pull-to-refresh list. The tab position from the
 * arguments picks a history type key, and ConnectData sends it in a GET request through
 * AsyncThread. When the request finishes, asyncResultData parses the JSON reply into rows, sets
 * the point total and the empty-list label, or shows a network error or alert dialog depending on
 * the response code. The row list is the object handed to the adapter and is refilled in place.
 * The initial load, swipe refresh and NetworkError reconnect all go through ConnectData, and they
 * rely on onActivityCreated having first bound the views, adapter and listeners.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Setting;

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
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AlertListener;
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

public class FragmentHistory extends Fragment {
	private static final String ARG_POSITION = "position";	

	private SwipeRefreshLayout swipeRefreshLayout = null;
	private RecyclerView recyclerView = null;
	private TextView txtUserPoint = null;
	private TextView txtIsNull = null;

	private CustomAlertDialog AlertDialog = null;
	private Listener listener = null;
	private NetworkError networkHistoryList = null;

	private AsyncThread asyncHistoryListThread = null;
	/**
	 * Replaced in onActivityCreated before the adapter is built; asyncResultData clears and
	 * refills that later list object, the same one handed to the adapter.
	 */
	private List<ArrayHistoryList> arrayHistoryList = new ArrayList<ArrayHistoryList>();
	private AdapterHistoryList adapter = null;

	private int position = 0;

	/**
	 * The position goes into the fragment arguments so ConnectData can read it back on every load.
	 */
	public static FragmentHistory newInstance(int position) {
		FragmentHistory f = new FragmentHistory();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);

		return f;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not resolved against the
		// container.
		return inflater.inflate(R.layout.fragment_history_list, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		swipeRefreshLayout = (SwipeRefreshLayout)getView().findViewById(R.id.swipeRefreshLayout);
		recyclerView = (RecyclerView)getView().findViewById(R.id.recyclerView);
		txtUserPoint = (TextView)getView().findViewById(R.id.txtUserPoint);
		txtIsNull = (TextView)getView().findViewById(R.id.txtIsNull);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		listener = new Listener(getActivity());
		networkHistoryList = new NetworkError(getActivity());
		// The reconnect action on the network-error view reruns the same request.
		networkHistoryList.setNextReconnectListener(nextListener);
		arrayHistoryList = new ArrayList<ArrayHistoryList>();
		adapter = new AdapterHistoryList(getActivity(), arrayHistoryList, R.layout.adapter_history);
		recyclerView.setAdapter(adapter);

		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, 
				android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, 
				android.R.color.holo_red_light);

		swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

		// Runs the first load before the refresh listener is attached.
		ConnectData();
		swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
	}

	onNextDefinitionListener nextListener = new onNextDefinitionListener() {
		@Override
		public void setReconnectNextListener() {
			ConnectData();
		}
	};

	private void ConnectData() {
		// Position indexes array_history_tab_key and must be smaller than its length, e.g. 0
		// selects the first key.
		position = getArguments().getInt(ARG_POSITION);
		String[] historyType = getResources().getStringArray(R.array.array_history_tab_key);

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("historyType", historyType[position]);
		} catch(JSONException e) {
			e.printStackTrace();
		}

		// A new AsyncThread is created for each load; asyncExecuteListener calls asyncResultData
		// once it completes.
		asyncHistoryListThread = new AsyncThread(getActivity(), getString(R.string.Function_history), jsonData, asyncExecuteListener, "GET");
		asyncHistoryListThread.execute();
	}

	onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {
		@Override
		public void setOnAsyncExecuteListener() {
			asyncResultData();
		}
	};

	private void asyncResultData() {
		if(asyncHistoryListThread != null) {
			// Cleared before parsing, so any parse failure leaves an empty list on screen.
			arrayHistoryList.clear();
			try {
				Log.d("nh", "asyncResultData jsonObject : " + asyncHistoryListThread.getThreadData());
				JSONObject jsonData = new JSONObject(asyncHistoryListThread.getThreadData());
				// ResponseCode, data and point are read before the code is checked, so a reply
				// missing any of them ends in the catch, even for 401 or other error codes.
				int INT_ResponseCode = jsonData.getInt("ResponseCode");
				String STR_Data = jsonData.getString("data");
				String STR_Point = jsonData.getString("point");
				txtUserPoint.setText(getString(R.string.txt_history_my_point, STR_Point));
				JSONArray jsonArray = new JSONArray(STR_Data);

				if(INT_ResponseCode == 200) {
					for(int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject)jsonArray.get(i);

						String STR_CreateDate = jsonObject.getString("CreateDate");
						String STR_ProductName =jsonObject.getString("ProductName");
						String STR_Points = jsonObject.getString("Point");

						// CandidateInfo holds a JSON object encoded as a string; its Title is
						// fetched but not kept, so a CandidateInfo without Title throws and aborts
						// the whole list.
						JSONObject jsonObjectCandiInfo = new JSONObject(jsonObject.getString("CandidateInfo")); 
						String STR_Name = jsonObjectCandiInfo.getString("Name");
						jsonObjectCandiInfo.getString("Title");

						// A ProductName whose text is "null" in any case means the row shows the
						// candidate name instead, e.g. ProductName "NULL" with Name "A" gives the
						// row (date, "A", points).
						if(!STR_ProductName.toLowerCase().equals("null")) {
							arrayHistoryList.add(new ArrayHistoryList(STR_CreateDate, STR_ProductName, STR_Points));
						} else {
							arrayHistoryList.add(new ArrayHistoryList(STR_CreateDate, STR_Name, STR_Points));
						}
					}

					// The empty label depends on the data array alone, shown when it holds no
					// entries.
					if(jsonArray.length() < 1) {
						txtIsNull.setVisibility(View.VISIBLE);
					} else {
						txtIsNull.setVisibility(View.GONE); 
					}
				} else if(INT_ResponseCode == -1) {
					// Only the first tab shows the network error view for -1; other tabs fall
					// through and simply show the cleared list.
					if(position == 0) {
						networkHistoryList.setNetworkErrorCode(INT_ResponseCode);
						adapter.notifyDataSetChanged();
						onItemsLoadComplete();
						return;
					}
				} else if(INT_ResponseCode == 401) {
					JSONObject jsonObject = new JSONObject(asyncHistoryListThread.getThreadData());
					String message = jsonObject.getString("message");

					AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), 
							Html.fromHtml(message).toString(), 
							getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel));

					AlertDialog.setClickEventListener(AlertListener.mLoginClickListener(getActivity(), AlertDialog), AlertListener.mOKClickListener(getActivity(), AlertDialog));

					if(!AlertDialog.isShowing()) {
						AlertDialog.show();
					}
				} else {
					JSONObject jsonObject = new JSONObject(asyncHistoryListThread.getThreadData());
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");

					// Code -500 shows a fixed exception message; any other code shows the server's
					// own message.
					if(code == -500) {
						AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), 
								getString(R.string.txt_custom_alert_contents_exception_error2), 
								getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
						listener.setCustomAlert(AlertDialog);
						if(!AlertDialog.isShowing()) {
							AlertDialog.show();
						}
					} else {
						AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title), 
								Html.fromHtml(message).toString(), 
								getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
						listener.setCustomAlert(AlertDialog);
						if(!AlertDialog.isShowing()) {
							AlertDialog.show();
						}
					}
				}
			} catch(JSONException e) {
				Log.d("nh", "JSONException : " + e.toString());
				// On a parse failure the first tab shows the network error view as if the code
				// were -1; other tabs show an empty list.
				if(position == 0) {
					networkHistoryList.setNetworkErrorCode(-1);
					adapter.notifyDataSetChanged();
					onItemsLoadComplete();
					return;
				}
			}

			// Every path with a finished thread ends by refreshing the adapter and stopping the
			// refresh spinner, either here or in the early returns above.
			adapter.notifyDataSetChanged();
			onItemsLoadComplete();
		}
	}

	private void refreshItems() {
		ConnectData();
	}

	private void onItemsLoadComplete() {
		swipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * A pull-to-refresh gesture reloads the current tab through ConnectData.
	 */
	SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			refreshItems();
		}
	};
}
