/*
 * Grid adapter over drawable resource ids. bind sets each id on the row's ImageView and reports
 * that id on tap.
 */
package com.valrero.womantraditionalphotosuit.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.valrero.womantraditionalphotosuit.R;
import com.valrero.womantraditionalphotosuit.widget.recycleview.CustomRecyclerViewAdapter;

import java.util.List;

/**
 * Grid of the bundled background drawables shown offline; a tap hands back the drawable id.
 */
public class BGOfflineAdapter extends CustomRecyclerViewAdapter<Integer> {

    private OnItemClickListener onItemClickListener;

    public BGOfflineAdapter(Context context, List<Integer> images, OnItemClickListener onItemClickListener) {
        super(context, images, R.layout.item_bg_image, R.id.iv_bg);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void bind(ImageView iv_bg, int position) {
        final int rid = itemList.get(position);
        // The drawable is set directly, with no placeholder or network step.
        iv_bg.setImageResource(rid);
        // Set on every bind, since recycled views keep the old listener. The final rid fixes the
        // id for this position.
        iv_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, rid);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int rid);
    }
}
