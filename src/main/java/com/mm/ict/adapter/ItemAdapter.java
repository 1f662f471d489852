/*
 * Fills a list or grid cell from item_bus for each item, with the item's toString as the title.
 * The icon comes from one of two icon sets, picked by each entry's business status. A numeric
 * badge may also show on the last tile or tiles. The shape depends on the item count: four items
 * use the dDrawables arrays, and any other count uses the drawables arrays. Both branches read
 * StatusBean entries by fixed index up to 4, so the statuses list must hold at least five entries.
 */
package com.mm.ict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.ict.R;
import com.mm.ict.bean.StatusBean;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter<T>  extends BaseAdapter {
	/**
	 * Items are copied in at construction, so later changes to the caller's list do not show here.
	 */
	private List<T> items = new ArrayList<T>();
    /**
     * Unlike items, the statuses list is kept by reference.
     */
    private List<StatusBean> statuses=new ArrayList<>();
    /**
     * Icons for the five-tile layout: drawables is used when a status equals "1", and drawables1
     * is used otherwise. Both are indexed by position.
     */
    int drawables[]={R.mipmap.home_icon_1,R.mipmap.home_icon_2,R.mipmap.home_icon_3,R.mipmap.home_icon_4,R.mipmap.home_icon_5};
    int drawables1[]={R.mipmap.home_icon_1_1,R.mipmap.home_icon_2_2,R.mipmap.home_icon_3_3,R.mipmap.home_icon_4_4,R.mipmap.home_icon_5_5};
    /**
     * The four-tile set swaps the fourth icon for home_icon_16 and its suffixed variant.
     */
    int dDrawables[]={R.mipmap.home_icon_1,R.mipmap.home_icon_2,R.mipmap.home_icon_3,R.mipmap.home_icon_16};
    int dDrawables1[]={R.mipmap.home_icon_1_1,R.mipmap.home_icon_2_2,R.mipmap.home_icon_3_3,R.mipmap.home_icon_16_16};

	private Context context;
	
	public ItemAdapter(List<T> list, Context context,List<StatusBean> statuses) {
		items.addAll(list);
        this.statuses=statuses;
		this.context = context;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	/**
	 * Always 0, so item ids do not distinguish rows.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder h;
		// New views store their holder as the tag, and recycled views reuse that holder instead of
		// looking up the children again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bus, parent, false);
			h = new ViewHolder();
			h.one = convertView.findViewById(R.id.one);
			h.title = convertView.findViewById(R.id.title);
			h.num = convertView.findViewById(R.id.num);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
        // The badge is hidden first because a recycled view keeps the visibility it had for its
        // previous row.
        h.num.setVisibility(View.GONE);
        // In the four-item layout, position 3 takes both its badge and its icon from statuses
        // index 4, and index 3 is skipped. For example, if getBusinessNum of entry 4 returns 5,
        // tile 3 shows " 5 ".
        if(items.size()==4){
            if(statuses.get(4).getBusinessNum() !=0 && position==3){
                h.num.setVisibility(View.VISIBLE);
                h.num.setText(" "+statuses.get(4).getBusinessNum() +" ");
            }
            switch (position){
                case 0:
                    // A status of "1" selects the plain icon, and any other value selects the
                    // suffixed one. Calling equals on a null status throws.
                    if(statuses.get(0).getBusinessStatus().equals("1")){
                        h.one.setBackgroundResource(dDrawables[position]);
                    }else{
                        h.one.setBackgroundResource(dDrawables1[position]);
                    }
                    break;
                case 1:
                    if(statuses.get(1).getBusinessStatus().equals("1")){
                        h.one.setBackgroundResource(dDrawables[position]);
                    }else{
                        h.one.setBackgroundResource(dDrawables1[position]);
                    }
                    break;
                case 2:
                    if(statuses.get(2).getBusinessStatus().equals("1")){
                        h.one.setBackgroundResource(dDrawables[position]);
                    }else{
                        h.one.setBackgroundResource(dDrawables1[position]);
                    }
                    break;
                case 3:
                    if(statuses.get(4).getBusinessStatus().equals("1")){
                        h.one.setBackgroundResource(dDrawables[position]);
                    }else{
                        h.one.setBackgroundResource(dDrawables1[position]);
                    }
                    break;
            }
        }else{
            // In the other layout, each of positions 3 and 4 shows a badge from its own status
            // entry when the count is non-zero.
            if(statuses.get(3).getBusinessNum() !=0 && position==3){
                h.num.setVisibility(View.VISIBLE);
                h.num.setText(" "+statuses.get(3).getBusinessNum() +" ");
            }
            if(statuses.get(4).getBusinessNum() !=0 && position==4){
                h.num.setVisibility(View.VISIBLE);
                h.num.setText(" "+statuses.get(4).getBusinessNum() +" ");
            }
            // Positions above 4 match no case and leave the background unchanged.
            switch (position){
                case 0:
                    if(statuses.get(0).getBusinessStatus().equals("1")){
                        h.one.setBackgroundResource(drawables[position]);
                    }else{
                        h.one.setBackgroundResource(drawables1[position]);
                    }
                    break;
                case 1:
                    if(statuses.get(1).getBusinessStatus().equals("1")){
                        h.one.setBackgroundResource(drawables[position]);
                    }else{
                        h.one.setBackgroundResource(drawables1[position]);
                    }
                    break;
                case 2:
                    if(statuses.get(2).getBusinessStatus().equals("1")){
                        h.one.setBackgroundResource(drawables[position]);
                    }else{
                        h.one.setBackgroundResource(drawables1[position]);
                    }
                    break;
                case 3:
                    if(statuses.get(3).getBusinessStatus().equals("1")){
                        h.one.setBackgroundResource(drawables[position]);
                    }else{
                        h.one.setBackgroundResource(drawables1[position]);
                    }
                    break;
                case 4:
                    if(statuses.get(4).getBusinessStatus().equals("1")){
                        h.one.setBackgroundResource(drawables[position]);
                    }else{
                        h.one.setBackgroundResource(drawables1[position]);
                    }
                    break;
            }
        }
		// The title is the item's toString, so T must render a readable label.
		h.title.setText(items.get(position).toString());
		return convertView;
	}

	private class ViewHolder {
		ImageView one;
        TextView title,num;
	}
}
