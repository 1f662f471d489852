/*
 * RecyclerView adapter that shows one item_business row per title. Row n shows titles[n],
 * drawables[n] as the icon's background, and contents[n] when contents is not empty. The row count
 * comes from titles alone, so drawables, and contents when it is non-empty, need at least as many
 * entries as titles. The row layout's PDF view is looked up but left untouched when binding.
 */
package com.mm.ict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.ict.R;

import es.voghdev.pdfviewpager.library.PDFViewPager;

import java.util.List;

public class BusinessAdapter1 extends RecyclerView.Adapter<BusinessAdapter1.ViewHolder>{
    private Context context;
    private List<String> titles,contents;
    private int[] drawables;

    /**
     * The references are stored as given, so later changes to these lists show after the adapter
     * is notified.
     */
    public BusinessAdapter1(Context context, List<String> titles, List<String> contents, int[] drawables){
        this.context=context;
        this.titles=titles;
        this.contents=contents;
        this.drawables=drawables;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_business,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
            // Every row, including row 0, uses titles[position].
            holder.title.setText(titles.get(position));
        // drawables needs an entry for every title, or this throws ArrayIndexOutOfBoundsException.
        holder.icons.setBackgroundResource(drawables[position]);
        // With an empty contents list the text is not set, so a recycled holder keeps whatever
        // text its previous row had.
        if(contents.size()!=0) {
            // The literal string "null" means no content, and the text view is cleared for that
            // row.
            if (!contents.get(position).equals("null")) {
                holder.content.setText(contents.get(position));
            } else {
                holder.content.setText("");
            }
        }

    }


    @Override
    public int getItemCount() {
        // The count comes from titles alone.
        return titles.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView icons;
        private TextView title,content;
        private PDFViewPager lic;
        private View spitor;
        public ViewHolder(View itemView){
            super(itemView);
            icons=(ImageView) itemView.findViewById(R.id.icons);
            title=(TextView)itemView.findViewById(R.id.title);
            content=(TextView) itemView.findViewById(R.id.content);
            lic=(PDFViewPager) itemView.findViewById(R.id.lic);
            spitor=itemView.findViewById(R.id.spitor);
        }
    }
}
