/*
 * Shows a list of Suit items in a RecyclerView as image tiles loaded through Picasso, and draws a
 * highlight background behind the tile whose position equals selectPos. A tap stores the tapped
 * position in selectPos and passes it to the registered OnItemClickListener. Taps do nothing when
 * no listener is set. Callers can read or overwrite the selection through getSelectPos and
 * setSelectPos.
 */
package com.valrero.womantraditionalphotosuit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.valrero.womantraditionalphotosuit.HomeActivity;
import com.valrero.womantraditionalphotosuit.R;
import com.valrero.womantraditionalphotosuit.model.Suit;
import com.valrero.womantraditionalphotosuit.util.NetworkManager;

import java.util.List;

public class SuitAdapter extends RecyclerView.Adapter<SuitAdapter.ViewHolder> {

    /* DECLARE variables and objects */
    private final static String TAG = SuitAdapter.class.getSimpleName();
    private Context context;
    private List<Suit> itemList;
    public OnItemClickListener onItemClickListener;

    /**
     * Position of the highlighted tile; it starts at 0, so the first item is highlighted before
     * any tap.
     */
    private int selectPos = 0;

    /* CONSTRUCTOR */
    public SuitAdapter(Context context, List<Suit> itemList) {
        this.context = context;
        this.itemList = itemList;

    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public SuitAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /* init view holder layout item_suit.xml */
        View view = LayoutInflater.from(context).inflate(R.layout.item_suit, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // Turning recycling off keeps this holder tied to this position, so the captured
            // position in the click listener and the background set below stay with this row.
            holder.setIsRecyclable(false);///stop recycle view

            final Suit suit = itemList.get(position);

            /* highlight the selected suit */
            if (selectPos == (position)) {
                holder.iv_suit.setBackgroundResource(R.drawable.bg_select_face);
            } else {
                holder.iv_suit.setBackgroundColor(Color.TRANSPARENT);
            }

            // The background set above is not redrawn here; the new highlight shows only when rows
            // are bound again.
            holder.iv_suit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        selectPos = position;
                        onItemClickListener.onItemClick(position);
                    }
                }
            });

            // Tile width is the action bar height from HomeActivity plus 20 pixels, e.g. 112 when
            // the bar is 92.
            holder.iv_suit.getLayoutParams().width = HomeActivity.actionBarHeight+20;

            boolean isInternetConnected = NetworkManager.hasInternetConnected(context);
            // Offline, NetworkPolicy.OFFLINE limits Picasso to its cache, so uncached images end
            // on the error drawable, the same progress animation as the placeholder.
            if (isInternetConnected) {
                /* set image */
                Picasso.with(context).load(suit.getImage()).placeholder(R.drawable.progress_animation)
                        .error(R.drawable.progress_animation).into(holder.iv_suit);

            } else {
                /* set image */
                Picasso.with(context).load(suit.getImage()).networkPolicy(NetworkPolicy.OFFLINE)
                        .placeholder(R.drawable.progress_animation).error(R.drawable.progress_animation).into(holder.iv_suit);
            }


        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /* ViewHolder */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_suit;

        public ViewHolder(final View itemView) {
            super(itemView);
            iv_suit = (ImageView) itemView.findViewById(R.id.iv_suit);
        }

    }


    /* onItemClickListener */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public int getSelectPos() {
        return selectPos;
    }

    /**
     * Changes only the stored position; tiles show the change when they are next bound.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

}
