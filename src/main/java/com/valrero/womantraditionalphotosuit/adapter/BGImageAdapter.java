package com.valrero.womantraditionalphotosuit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valrero.womantraditionalphotosuit.R;
import com.valrero.womantraditionalphotosuit.model.PhotoBackground;
import com.valrero.womantraditionalphotosuit.widget.recycleview.CustomRecyclerViewAdapter;

import java.util.List;

/**
 * Grid of the web service's background images; a tap hands back the image URL.
 */
public class BGImageAdapter extends CustomRecyclerViewAdapter {

    private Context context;
    private List<PhotoBackground> itemList;
    private OnItemClickListener onItemClickListener;

    public BGImageAdapter(Context context, List<PhotoBackground> itemList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.itemList = itemList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bg_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String imageUrl = itemList.get(position).getImage();
        ImageView iv_bg = ((ViewHolder) holder).iv_bg;
        Picasso.with(context).load(imageUrl).placeholder(R.drawable.progress_animation)
                .error(R.drawable.progress_animation).into(iv_bg);
        iv_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, imageUrl);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_bg;

        ViewHolder(View itemView) {
            super(itemView);
            iv_bg = (ImageView) itemView.findViewById(R.id.iv_bg);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String imageUrl);
    }
}
