package com.valrero.womantraditionalphotosuit.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valrero.womantraditionalphotosuit.R;
import com.valrero.womantraditionalphotosuit.ViewSaveImagesActivity;
import com.valrero.womantraditionalphotosuit.util.GlobalData;
import com.valrero.womantraditionalphotosuit.widget.recycleview.CustomRecyclerViewAdapter;

import java.io.File;
import java.util.List;

/**
 * The grid of My Photos: one cell per saved picture; a tap opens the viewer at that picture.
 */
public class SaveImageAdapter extends CustomRecyclerViewAdapter {

    /* DECLARE variables and objects */
    private Context context;
    private List<String> itemList;

    /* CONSTRUCTOR */
    public SaveImageAdapter(Context context, List<String> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /* init view holder layout item_save_image.xml */
        View view = LayoutInflater.from(context).inflate(R.layout.item_save_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageView iv_photo = ((ViewHolder) holder).iv_photo;
        Picasso.with(context).load(new File(itemList.get(position))).fit().centerCrop().into(iv_photo);
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalData.selectGalleryImgPos = position;
                context.startActivity(new Intent(context, ViewSaveImagesActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /* ViewHolder */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_photo;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
        }
    }
}
