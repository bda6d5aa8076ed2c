package com.valrero.womantraditionalphotosuit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrero.womantraditionalphotosuit.R;
import com.valrero.womantraditionalphotosuit.widget.recycleview.CustomRecyclerViewAdapter;

import java.util.List;

/**
 * Grid of the bundled background drawables shown offline; a tap hands back the drawable id.
 */
public class BGOfflineAdapter extends CustomRecyclerViewAdapter {

    private Context context;
    private List<Integer> images;
    private OnItemClickListener onItemClickListener;

    public BGOfflineAdapter(Context context, List<Integer> images, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.images = images;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bg_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int rid = images.get(position);
        ImageView iv_bg = ((ViewHolder) holder).iv_bg;
        iv_bg.setImageResource(rid);
        iv_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, rid);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_bg;

        ViewHolder(View itemView) {
            super(itemView);
            iv_bg = (ImageView) itemView.findViewById(R.id.iv_bg);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int rid);
    }
}
