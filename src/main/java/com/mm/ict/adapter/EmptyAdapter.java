/*
 * Wraps another RecyclerView adapter. When that adapter is null or has no items, it shows one
 * centred "暂无数据" row; otherwise every call is passed through. It does not listen to the wrapped
 * adapter, so callers must call notifyAdapter after changing its data.
 */
package com.mm.ict.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 包装另一个 Adapter：它没有数据（或为 null）时显示一行“暂无数据”
 */
public class EmptyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * -1 marks the placeholder row, so the wrapped adapter must not use this view type.
     */
    private static final int TYPE_EMPTY = -1;

    private final RecyclerView.Adapter mAdapter;
    private final Context mContext;

    public EmptyAdapter(RecyclerView.Adapter adapter, Context context) {
        this.mAdapter = adapter;
        this.mContext = context;
    }

    /**
     * 数据变化后刷新
     */
    public void notifyAdapter() {
        notifyDataSetChanged();
    }

    private boolean isEmpty() {
        return mAdapter == null || mAdapter.getItemCount() == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return isEmpty() ? TYPE_EMPTY : mAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            TextView tv = new TextView(mContext);
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 40dp in pixels, e.g. a density of 2.0 gives 80px of padding above and below.
            int pad = (int) (40 * mContext.getResources().getDisplayMetrics().density);
            tv.setPadding(0, pad, 0, pad);
            tv.setGravity(Gravity.CENTER);
            tv.setText("暂无数据");
            return new RecyclerView.ViewHolder(tv) {
            };
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder has nothing to bind, so binding is skipped when the list is empty.
        if (!isEmpty()) {
            mAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Reports one row when empty so that the placeholder appears.
        return isEmpty() ? 1 : mAdapter.getItemCount();
    }
}
