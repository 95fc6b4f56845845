package com.qualatec.cloudcampus.view.recycler.layoutmanager;

/**
 * A RecyclerView.LayoutManager that PullRecyclerView takes.
 */
public interface RecyclerLayoutManager {
}
