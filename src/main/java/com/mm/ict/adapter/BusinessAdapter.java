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

/**
 * Row 0 shows the PDF view instead of the text content. Later rows take their title from titles
 * shifted back by one.
 */
public class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.ViewHolder>{
    private Context context;
    private List<String> titles;
    private List<String> contents;
    private int[] drawables;

    public BusinessAdapter(Context context, List<String> titles, List<String> contents, int[] drawables){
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
        if(position==0){
            // Row 0 has no title; a recycled holder drops the one of its previous row.
            holder.lic.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.GONE);
            holder.title.setText("");

        }else {
            // A recycled holder may come from row 0, so the text view comes back in place of the
            // PDF view. Row n uses titles[n-1], while icons and contents use index n.
            holder.lic.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
            holder.title.setText(titles.get(position - 1));
        }
        // drawables needs at least as many entries as titles.
        holder.icons.setBackgroundResource(drawables[position]);
        // An empty contents list skips the text entirely. Otherwise it needs an entry for every
        // row.
        if(contents.size()!=0) {
            // The literal string "null" marks an entry with no content, and the text view is
            // cleared.
            if (!contents.get(position).equals("null")) {
                holder.content.setText(contents.get(position));
            } else {
                holder.content.setText("");
            }
        }
    }


    @Override
    public int getItemCount() {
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
