/*
 * Binds BillBean records to rows inflated from item_money_detail. Each row shows the name, a
 * signed amount with a currency suffix, and the date part of the payment timestamp.
 */
package com.mm.ict.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.ict.R;
import com.mm.ict.bean.BillBean;

import java.util.List;

public class MoneyDetailAdapter extends RecyclerView.Adapter<MoneyDetailAdapter.ViewHolder> {

	private List<BillBean> mBillList;

	/**
	 * The list is kept by reference, so changes show after the caller notifies the adapter.
	 */
	public MoneyDetailAdapter(List<BillBean> bills) {
		this.mBillList = bills;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {

		TextView topic,money,msg,date;
		public ViewHolder(View view) {
			super(view);
			topic =  view.findViewById(R.id.topic);
			money =  view.findViewById(R.id.money);
			msg = view.findViewById(R.id.msg);
			date =  view.findViewById(R.id.date);
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_money_detail, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		BillBean bill = mBillList.get(position);
		holder.topic.setText(bill.getHwMc());
		// Builds the amount text as "+" followed by getDfyjHj and then 元, for example 30 gives
		// "+30元".
		holder.money.setText("+"+bill.getDfyjHj()+"元");
		// Keeps only the text before the first space, so "d t" shows "d". A value without a space
		// shows whole, and a null value throws.
		holder.date.setText(bill.getYjzfSj().split(" ")[0]);
	}

	@Override
	public int getItemCount() {
		return mBillList.size();
	}

}
