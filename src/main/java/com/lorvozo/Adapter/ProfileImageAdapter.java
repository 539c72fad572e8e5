/*
 * Serves one zoomable page per image path to a ViewPager. instantiateItem inflates a page, adds it
 * to the container and returns that page view as its key, which is why isViewFromObject compares
 * by identity and destroyItem removes the same view. Glide decodes each image as a Bitmap sized to
 * the screen, which is set on the TouchImageView once it is ready.
 */
package com.lorvozo.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorvozo.CustomView.TouchImageView;
import com.lorvozo.R;
import com.lorvozo.Utils.CommonFunction;

import java.util.List;

public class ProfileImageAdapter extends PagerAdapter {

    LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<String> mResources;

    public ProfileImageAdapter(Context context, List<String> resources) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResources = resources;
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

        // Inflated with attachToRoot false because the page is added to the container by hand just
        // before it is returned.
        View rootView = mLayoutInflater.inflate(R.layout.adapter_myprofilepager, container, false);
        final TouchImageView ivFoster = (TouchImageView) rootView.findViewById(R.id.iv_foster);
        String file_path = mResources.get(position);
        Glide.with(mContext)
                .load(file_path)
                .asBitmap().into(new SimpleTarget<Bitmap>(CommonFunction.getScreenWidth(), CommonFunction.getScreenHeight()) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                ivFoster.setImageBitmap(resource);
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
