/*
 * Shows a list of VideoList records as RecyclerView rows built from item_video_list. Each holder
 * caches six child views, and onBindViewHolder fills them from the record at its position. The
 * photo loads through Glide from URLManager.picturePrefix plus the record's zjzm URL, and a status
 * icon is picked from two status strings. A row click hands six of the record's fields to the
 * FinishBack given to the constructor. The adapter keeps the caller's list itself, so the count
 * and the binding follow whatever that list holds.
 */
package com.mm.ict.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mm.ict.R;
import com.mm.ict.bean.VideoList;
import com.mm.ict.common.URLManager;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    private FinishBack callItemBack;
    private List<VideoList> mVideoList;
    private Context mContext;

    public VideoListAdapter(Context mContext, List<VideoList> mVideoList, FinishBack callItemBack) {
        this.mVideoList = mVideoList;
        this.mContext = mContext;
        this.callItemBack = callItemBack;
    }

    /**
     * Looks each child view up once when a row is inflated, so rebinding a recycled row reuses the
     * references.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        //设置item布局中相应控件 在onBindViewHolder中填充控件数据
        ImageView img;
        TextView name;
        TextView zjhm;
        TextView company;
        TextView time;
        ImageView stat;

        public ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            name = view.findViewById(R.id.name);
            zjhm = view.findViewById(R.id.zjhm);
            company = view.findViewById(R.id.company);
            time = view.findViewById(R.id.time);
            stat = view.findViewById(R.id.stat);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        //填充控件数据
        Glide.with(mContext).load(URLManager.picturePrefix+mVideoList.get(position).getZjzmUrl()).into(holder.img);
        holder.name.setText(mVideoList.get(position).getXm());
        holder.company.setText(mVideoList.get(position).getSynsrmc());
        holder.zjhm.setText(mVideoList.get(position).getSfzjhm());
        // The time shows only when the upload date is non-null and contains a space, else it is
        // cleared. It shows the text before the first space, so "A B C" shows "A".
        holder.time.setText("");
        if (mVideoList.get(position).getUploadDate() != null) {
            if (mVideoList.get(position).getUploadDate().contains(" ")) {
                holder.time.setText(mVideoList.get(position).getUploadDate().split(" ")[0]);
            }
        }
        Log.i("+++++",mVideoList.get(position).getRlspZt()+ "---" +mVideoList.get(position).getSxqmZt());
        // If both statuses are "2" the row shows pas, otherwise if either is "3" it shows rej, and
        // anything else, null included, shows dai. For example ("2","3") shows rej and ("2","1")
        // shows dai. The literal comes first so a null status does not throw.
        if ("2".equals(mVideoList.get(position).getRlspZt())&&"2".equals(mVideoList.get(position).getSxqmZt())){
            holder.stat.setImageResource(R.mipmap.pas);
        }else if ("3".equals(mVideoList.get(position).getRlspZt())||"3".equals(mVideoList.get(position).getSxqmZt())){
            holder.stat.setImageResource(R.mipmap.rej);
        }else {
            holder.stat.setImageResource(R.mipmap.dai);
        }


        // The listener reads the record at the position captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {//条目点击
            @Override
            public void onClick(View view) {
                callItemBack.clickRefresh(mVideoList.get(position).getRlspUrl(),
                        mVideoList.get(position).getZjzmUrl(),
                        mVideoList.get(position).getSfzjhm(),
                        mVideoList.get(position).getRlspZt(),
                        mVideoList.get(position).getSxqmZt(),
                        mVideoList.get(position).getSxqmUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideoList.size();
    }

    /**
     * Receives a clicked row's data in the order rlspUrl, zjzmUrl, sfzjhm, rlspZt, sxqmZt,
     * sxqmUrl, so status1 is rlspZt and status2 is sxqmZt.
     */
    public interface FinishBack {
        void clickRefresh(String url, String zjzmUrl, String sfzjhm, String status1, String status2, String sxqmUrl);
    }
}
