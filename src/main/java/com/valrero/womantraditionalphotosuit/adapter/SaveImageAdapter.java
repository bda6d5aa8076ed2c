/*
 * Fills each grid cell with the saved picture at that path, loaded by Picasso, and makes a tap
 * open ViewSaveImagesActivity. The intent carries no extras, so which picture to show travels only
 * through GlobalData.selectGalleryImgPos.
 */
package com.valrero.womantraditionalphotosuit.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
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
public class SaveImageAdapter extends CustomRecyclerViewAdapter<String> {

    public SaveImageAdapter(Context context, List<String> itemList) {
        super(context, itemList, R.layout.item_save_image, R.id.iv_photo);
    }

    @Override
    protected void bind(ImageView iv_photo, final int position) {
        // fit() loads the picture at the cell's size, and centerCrop() fills the cell by cutting
        // off whatever overflows.
        Picasso.with(context).load(new File(itemList.get(position))).fit().centerCrop().into(iv_photo);
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before startActivity; position is final so that the anonymous listener
                // can capture it.
                GlobalData.selectGalleryImgPos = position;
                context.startActivity(new Intent(context, ViewSaveImagesActivity.class));
            }
        });
    }
}
