/*
 * RecyclerView adapter over raw album JSON objects. Each row shows the album's name and a picture
 * found by checking two shapes of the "picture" field, loaded with Picasso.
 */
package com.valrero.womantraditionalphotosuit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valrero.womantraditionalphotosuit.R;

import org.json.JSONObject;

import java.util.List;

/**
 * Lists the Facebook albums of the Graph albums call: one row per album with its picture and name.
 */
public class FacebookAlbumAdapter extends RecyclerView.Adapter<FacebookAlbumAdapter.ViewHolder> {

    /* DECLARE variables and objects */
    private Context context;
    /**
     * Kept as given, not copied, so changes to the caller's list show after a notify call.
     */
    private List<JSONObject> itemList;

    /* CONSTRUCTOR */
    public FacebookAlbumAdapter(Context context, List<JSONObject> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public FacebookAlbumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /* init view holder layout item_facebook_album.xml */
        View view = LayoutInflater.from(context).inflate(R.layout.item_facebook_album, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject album = itemList.get(position);
        // optString gives "" when the album has no name, so the row shows empty text.
        holder.tv_album_name.setText(album.optString("name"));

        // "picture" is either {"data":{"url":...}} as the Graph API gives it, or a plain url.
        String url = null;
        // optJSONObject returns null when "picture" is absent or a string, so the plain-string
        // shape falls through to the else branch.
        JSONObject picture = album.optJSONObject("picture");
        if (picture != null && picture.optJSONObject("data") != null) {
            // E.g. {"picture":{"data":{"url":"u"}}} gives "u"; a data object without a url gives
            // null.
            url = picture.optJSONObject("data").optString("url", null);
        } else if (album.optString("picture", "").length() > 0) {
            url = album.optString("picture");
        }
        // A null url starts no request and shows the placeholder, as when neither shape is
        // present.
        Picasso.with(context).load(url).placeholder(R.drawable.ic_album_placeholder)
                .error(R.drawable.ic_album_placeholder).into(holder.iv_album);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /* ViewHolder */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_album;
        private TextView tv_album_name;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_album = (ImageView) itemView.findViewById(R.id.iv_album);
            tv_album_name = (TextView) itemView.findViewById(R.id.tv_album_name);
        }
    }
}
