package com.valrero.womantraditionalphotosuit.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valrero.womantraditionalphotosuit.R;
import com.valrero.womantraditionalphotosuit.model.MoreApp;

import java.util.List;

/**
 * List of the maker's other apps: icon and name; a tap opens the app's store page.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.ViewHolder> {

    private Context context;
    /**
     * Held as given, not copied; getItemCount reads its current size.
     */
    private List<MoreApp> itemList;

    public MoreAppsAdapter(Context context, List<MoreApp> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false);
        // Inflated without attaching, since RecyclerView adds the row itself.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MoreApp moreApp = itemList.get(position);
        holder.tv_app_name.setText(moreApp.getName());
        // The progress animation serves as both placeholder and error image, so a broken icon
        // keeps showing it.
        Picasso.with(context).load(moreApp.getIcon()).placeholder(R.drawable.progress_animation)
                .error(R.drawable.progress_animation).into(holder.iv_app_icon);
        // Set on every bind, so a recycled row opens the store page of the app now bound to it,
        // not the previous one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + moreApp.getPackage_name())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_app_icon;
        private TextView tv_app_name;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_app_icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            tv_app_name = (TextView) itemView.findViewById(R.id.tv_app_name);
        }
    }
}
