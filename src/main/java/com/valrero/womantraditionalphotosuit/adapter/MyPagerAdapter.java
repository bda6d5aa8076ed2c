/*
 * Pager adapter for HomeActivity's static suit list. Each page inflates a suit layout and loads
 * the suit image with Picasso. The adapter itself adds each page to the container and removes it
 * again.
 */
package com.valrero.womantraditionalphotosuit.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.valrero.womantraditionalphotosuit.HomeActivity;
import com.valrero.womantraditionalphotosuit.R;
import com.valrero.womantraditionalphotosuit.util.NetworkManager;

/**
 * Pages of the home screen's suit pager: one page per suit of HomeActivity.suitList.
 */
public class MyPagerAdapter extends PagerAdapter {

    private Context context;

    public MyPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Read on each call, so the count follows the shared list's current size.
        return HomeActivity.suitList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, so the page is added once, after its image request is set
        // up.
        View page = LayoutInflater.from(context).inflate(R.layout.item_pager_suit, container, false);
        ImageView iv_pager_suit = (ImageView) page.findViewById(R.id.iv_pager_suit);

        RequestCreator request = Picasso.with(context).load(HomeActivity.suitList.get(position).getImage());
        // Offline, only what Picasso has cached is shown.
        if (!NetworkManager.hasInternetConnected(context)) {
            request.networkPolicy(NetworkPolicy.OFFLINE);
        }
        // The progress animation is also the error image, so a suit not yet cached shows it when
        // offline.
        request.placeholder(R.drawable.progress_animation).error(R.drawable.progress_animation).into(iv_pager_suit);

        container.addView(page);
        // The page view is its own key: isViewFromObject matches it and destroyItem removes it.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
