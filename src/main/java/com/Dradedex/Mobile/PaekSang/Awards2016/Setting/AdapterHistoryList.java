/*
 * A RecyclerView adapter that inflates the given row layout for each visible entry and binds three
 * strings of an ArrayHistoryList to three text views. Rows are read from the list by position only
 * at bind time, so an entry shows its current values whenever the row is bound again.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Setting;

import java.util.List;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.R;

/**
 * One row a history entry: date, name (product or candidate) and points.
 */
public class AdapterHistoryList extends RecyclerView.Adapter<AdapterHistoryList.ViewHolder> {
	private Context context = null;
	private List<ArrayHistoryList> list = null;	// the caller's own list: it fills it and calls notifyDataSetChanged
	private int layout = 0;

	public AdapterHistoryList(Context context, List<ArrayHistoryList> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false, so the parent's layout params apply but RecyclerView attaches the
		// row itself. Attaching here would add the row twice.
		View view = LayoutInflater.from(context).inflate(layout, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		ArrayHistoryList item = list.get(position);
		// getColum01, 02 and 03 feed the date, name and points views in that order.
		holder.txtHistoryDate.setText(item.getColum01());
		holder.txtHistoryName.setText(item.getColum02());
		holder.txtHistoryPoint.setText(item.getColum03());
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Looks up the three views once per inflated row, so binding a recycled row does not search
	 * the view tree again.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView txtHistoryDate = null;
		TextView txtHistoryName = null;
		TextView txtHistoryPoint = null;

		public ViewHolder(View view) {
			super(view);
			txtHistoryDate = (TextView) view.findViewById(R.id.txtHistoryDate);
			txtHistoryName = (TextView) view.findViewById(R.id.txtHistoryName);
			txtHistoryPoint = (TextView) view.findViewById(R.id.txtHistoryPoint);
		}
	}
}
