/*
 * Grid adapter over PhotoBackground items. bind loads each item's image URL into the row's
 * ImageView with Picasso and sets a click listener that reports that URL.
 */
package com.valrero.womantraditionalphotosuit.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valrero.womantraditionalphotosuit.R;
import com.valrero.womantraditionalphotosuit.model.PhotoBackground;
import com.valrero.womantraditionalphotosuit.widget.recycleview.CustomRecyclerViewAdapter;

import java.util.List;

/**
 * Grid of the web service's background images; a tap hands back the image URL.
 */
public class BGImageAdapter extends CustomRecyclerViewAdapter<PhotoBackground> {

    private OnItemClickListener onItemClickListener;

    public BGImageAdapter(Context context, List<PhotoBackground> itemList, OnItemClickListener onItemClickListener) {
        super(context, itemList, R.layout.item_bg_image, R.id.iv_bg);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void bind(ImageView iv_bg, int position) {
        final String imageUrl = itemList.get(position).getImage();
        // The same animation serves as placeholder and error image, so a failed download keeps
        // showing it.
        Picasso.with(context).load(imageUrl).placeholder(R.drawable.progress_animation)
                .error(R.drawable.progress_animation).into(iv_bg);
        // Set again on every bind because recycled views keep their last listener. The final
        // imageUrl captures this position's URL.
        iv_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, imageUrl);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String imageUrl);
    }
}
