/*
 * Binds a list of DlrBean records to RecyclerView rows inflated from item_batch, filling three
 * text views per row from getNsrmc, getFddbrxm and getLrSj. Row taps go to the CallItemBack passed
 * in by the caller.
 */
package com.mm.ict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.ict.R;
import com.mm.ict.bean.DlrBean;

import java.util.List;

public class ChildTaskAdapter extends RecyclerView.Adapter<ChildTaskAdapter.ViewHolder> {

	private Context context;
	private CallItemBack callItemBack;

	/**
	 * Kept by reference, not copied, so getItemCount and onBindViewHolder always read the caller's
	 * current list.
	 */
	private List<DlrBean> mTaskList;

	public ChildTaskAdapter(Context context, List<DlrBean> tasks, CallItemBack back) {
        this.context=context;
		this.mTaskList = tasks;
		this.callItemBack = back;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {

		TextView tvTitleName;
		TextView name;
		TextView date;

		public ViewHolder(View view) {
			super(view);
			tvTitleName = view.findViewById(R.id.tvTitleName);
			name =  view.findViewById(R.id.name);
			date =  view.findViewById(R.id.date);
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		final DlrBean task = mTaskList.get(position);
		holder.tvTitleName.setText(task.getNsrmc());
		holder.name.setText(task.getFddbrxm());
		holder.date.setText(task.getLrSj());
		// A new listener is set on each bind, so a recycled holder reports the position of the row
		// it now shows.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is the one captured when the row was bound, and back must be
				// non-null for taps to be delivered.
				callItemBack.click(v, position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mTaskList.size();
	}

	public interface CallItemBack {
		void click(View view, int position);
	}
}
