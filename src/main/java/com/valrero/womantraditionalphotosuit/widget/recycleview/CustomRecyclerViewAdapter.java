package com.valrero.womantraditionalphotosuit.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Common base of the screens' image grids: one cell per item of the list, each cell a layout
 * holding one ImageView, so an activity can hold whichever grid it shows.
 */
public abstract class CustomRecyclerViewAdapter<T> extends RecyclerView.Adapter<CustomRecyclerViewAdapter.ImageHolder> {

    protected Context context;
    protected List<T> itemList;
    private int layoutId;
    private int imageId;

    protected CustomRecyclerViewAdapter(Context context, List<T> itemList, int layoutId, int imageId) {
        this.context = context;
        this.itemList = itemList;
        this.layoutId = layoutId;
        this.imageId = imageId;
    }

    /** Shows the item at this position in the cell's image and sets what a tap does. */
    protected abstract void bind(ImageView imageView, int position);

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the parent for layout params without attaching. RecyclerView attaches the cell
        // itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // imageId must name an ImageView in layoutId, or this cast throws. If no view has that id,
        // bind receives null.
        return new ImageHolder(view, (ImageView) view.findViewById(imageId));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        bind(holder.imageView, position);
    }

    @Override
    public int getItemCount() {
        // The adapter holds the caller's list itself, so changes to it show only after the adapter
        // is notified.
        return itemList.size();
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        ImageHolder(View itemView, ImageView imageView) {
            super(itemView);
            this.imageView = imageView;
        }
    }
}
