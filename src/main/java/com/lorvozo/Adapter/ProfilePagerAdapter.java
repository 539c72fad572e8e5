/*
 * Serves one image page per path to a ViewPager, loading each with Glide into a plain ImageView
 * with a round-dot placeholder. The page view is added to the container and also returned as its
 * key, so isViewFromObject uses identity and destroyItem removes that same view. Tapping an image
 * asks the hosting screen to show its zoom layout.
 */
package com.lorvozo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.lorvozo.HomeScreen.ProfileDetailActivity;
import com.lorvozo.R;

import java.util.List;

public class ProfilePagerAdapter extends PagerAdapter {

    LayoutInflater mLayoutInflater;
    View image_layout;
    private Context mContext;
    private List<String> mResources;

    /**
     * context must be a ProfileDetailActivity, because the click handler casts it to that class;
     * with any other context a tap throws ClassCastException.
     */
    public ProfilePagerAdapter(Context context, List<String> resources, View layout) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResources = resources;

        image_layout = layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container explicitly before it is
        // returned.
        View rootView = mLayoutInflater.inflate(R.layout.adapter_catdetailpager, container, false);
        final ImageView ivFoster = (ImageView) rootView.findViewById(R.id.iv_foster);
        String file_path = mResources.get(position);
        Glide.with(mContext)
                .load(file_path)
                .placeholder(R.drawable.round_dot4)
                .into(ivFoster);
        ivFoster.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((ProfileDetailActivity) mContext).showZoomLayout();
            }
        });

        container.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
