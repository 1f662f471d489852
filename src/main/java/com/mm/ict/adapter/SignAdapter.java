/*
 * Binds Signed contract records to rows from item_contract and styles each row as signed or
 * unsigned. A secondary action view, getC, shows only when errStep is below 6. A row tap and a
 * getC tap call different CallItemBack methods, and the row tap is suppressed while getC is
 * visible.
 */
package com.mm.ict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.ict.R;
import com.mm.ict.bean.Signed;

import java.util.List;

public class SignAdapter extends RecyclerView.Adapter<SignAdapter.ViewHolder> {

	private Context context;
	private CallItemBack callItemBack;

	/**
	 * Kept by reference, and both click handlers re-read it by position when tapped.
	 */
	private List<Signed> mContractList;

	public SignAdapter(Context context, List<Signed> contracts, CallItemBack back) {
        this.context=context;
		this.mContractList = contracts;
		this.callItemBack = back;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {

		TextView date,title,text_sign,getC,publish,signdate;
		ImageView bgSign;
		LinearLayout bgItem;
		public ViewHolder(View view) {
			super(view);
			date =  view.findViewById(R.id.date);
			title = view.findViewById(R.id.title);
			bgItem =  view.findViewById(R.id.bg_item);
			bgSign =  view.findViewById(R.id.bg_sign);
			text_sign =  view.findViewById(R.id.text_sign);
			getC = view.findViewById(R.id.getC);
			publish = view.findViewById(R.id.publish);
			signdate = view.findViewById(R.id.signdate);
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contract, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		Signed signed = mContractList.get(position);
		// errStep must be numeric when present, or Integer.valueOf throws. A value below 6 reveals
		// the getC action; a recycled row starts with it hidden.
		holder.getC.setVisibility(View.GONE);
		if(signed.getErrStep() != null){
			if(Integer.valueOf(signed.getErrStep())<6){
				holder.getC.setVisibility(View.VISIBLE);
			}
		}
		// The literal is compared first, so a null sign status falls into the unsigned branch
		// without throwing.
		if("1".equals(signed.getSignStatus())){
			holder.bgItem.setBackgroundResource(R.drawable.bg_cont_sign);
			holder.bgSign.setBackgroundResource(R.mipmap.contractdetails_icon_1);
			holder.text_sign.setText("已签署");
			holder.text_sign.setTextColor(context.getResources().getColor(R.color.singcolor));
		}else{
			holder.bgItem.setBackgroundResource(R.drawable.bg_cont_unsign);
			holder.bgSign.setBackgroundResource(R.mipmap.contractdetails_icon_2);
			holder.text_sign.setText("未签署");
			holder.text_sign.setTextColor(context.getResources().getColor(R.color.usingcolor));
		}
		holder.title.setText(signed.getFileName());
		holder.date.setText(signed.getCreateTime());
		holder.signdate.setText(signed.getSignDate());
		holder.publish.setText(signed.getCompanyName());
		// The getC tap passes only the position and contract type.
		holder.getC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callItemBack.click(position, mContractList.get(position).getContractType());
			}
		});
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The visibility is checked at tap time, so a row showing getC ignores taps on its
				// body and acts only through getC.
				if(holder.getC.getVisibility() != View.VISIBLE){
					callItemBack.click(position,mContractList.get(position).getRecordId(),mContractList.get(position).getFileId(), mContractList.get(position).getContractType());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mContractList.size();
	}

	public interface CallItemBack {
		/**
		 * Row tap: the position plus that row's record id, file id and contract type.
		 */
		void click(int position,String recordId,String fileId, String contractType);
		void click(View itemView,String recordId,String fileId, String contractType);
		/**
		 * getC tap: the position and contract type.
		 */
		void click(int position, String contractType);
	}
}
