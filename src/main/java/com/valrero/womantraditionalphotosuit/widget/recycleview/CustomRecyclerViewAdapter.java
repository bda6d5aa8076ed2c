package com.valrero.womantraditionalphotosuit.widget.recycleview;

import android.support.v7.widget.RecyclerView;

/**
 * Common base of the screens' grid adapters, so an activity can hold whichever one it shows.
 */
public abstract class CustomRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
