/*
 * RecyclerView adapter that shows one bill_item row per BillBean: the date, the project name, and
 * the commission followed by 元. It keeps the caller's list and reads it in getItemCount and
 * onBindViewHolder, so changes to that list appear once the adapter is notified.
 */
package com.mm.ict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.ict.R;
import com.mm.ict.bean.BillBean;

import java.util.List;

public class BillAdapter extends RecyclerView.Adapter<BillAdapter.ViewHolder>{
    private Context context;
    /**
     * Stores the caller's list reference, not a copy.
     */
    private List<BillBean> billBeans;

    public BillAdapter(Context context,List<BillBean> billBeans){
        this.context=context;
        this.billBeans=billBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.bill_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BillBean billBean=billBeans.get(position);
        String date=billBean.getYjzfSj();
        // Concatenating with "" turns the amount into text, e.g. a value printing as 12.5 is shown
        // as 12.5元.
        String commission=billBean.getDfyjHj()+"";
        String projectName=billBean.getHwMc();
        holder.date.setText(date);
        holder.projectName.setText(projectName);
        holder.commission.setText(commission+"元");

    }


    @Override
    public int getItemCount() {
        return billBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView date,projectName,commission;
        public ViewHolder(View itemView){
            super(itemView);
            // These ids must exist in bill_item or the fields stay null and binding fails.
            date=(TextView) itemView.findViewById(R.id.tvDate);
            projectName=(TextView)itemView.findViewById(R.id.tvProject);
            commission=(TextView) itemView.findViewById(R.id.tvCommission);
        }
    }
}
