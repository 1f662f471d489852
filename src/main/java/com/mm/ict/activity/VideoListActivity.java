/*
 * Screen for video review that sets its title and a vertical list whose adapter is wrapped in
 * EmptyAdapter.
 */
package com.mm.ict.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.mm.ict.adapter.EmptyAdapter;
import com.mm.ict.adapter.VideoListAdapter;
import com.mm.ict.bean.VideoList;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity {

    RecyclerView recyclerView;
    XRefreshView pull;
    EmptyAdapter emptyAdapter;
    VideoListAdapter adapter;
    private List<VideoList> tasks = new ArrayList<>();

    @Override
    protected void afterViews() {
        setTitle("意愿视频审核");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // EmptyAdapter receives the adapter field as it stands when afterViews runs.
        emptyAdapter = new EmptyAdapter(adapter, this);
        recyclerView.setAdapter(emptyAdapter);
    }
}
