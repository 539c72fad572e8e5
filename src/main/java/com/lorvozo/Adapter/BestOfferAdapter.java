/*
 * Feeds a ViewPager of offer slides, one per drawable in the images array. Each slide shows its
 * image in a freshly inflated layout, with the caption text cleared. Pages are added to the
 * container when created, keyed by their own view, and removed when the pager destroys them.
 */
package com.lorvozo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorvozo.CustomView.MyTextViewNormal;
import com.lorvozo.R;

public class BestOfferAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * The length of this array sets the page count, and each position indexes it directly.
     */
    int images[] = {R.drawable.subimg1, R.drawable.subimg2, R.drawable.subimg3, R.drawable.subimg4, R.drawable.subimg5, R.drawable.subimg6, R.drawable.subimg7, R.drawable.subimg8, R.drawable.subimg9, R.drawable.subimg10};
    String tag_line[] = {"See unlimited profiles, swipe right forever, and NO ADS!", "Send Messages to Anyone Before Even Swiping Right",
            "Get Your Verified Badge(Blue Check) which won\u2019t be offered soon", "Find out who Cuffed you, and Cuff them back",
            "Make Yourself a Featured User and be at the Top of Searches for More Matches", "se app without disturbance of Ads"};
    LayoutInflater mLayoutInflater;

    public BestOfferAdapter(Context mContext) {
        this.mContext = mContext;
        this.mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without attaching so that the explicit addView below places it; the returned
        // view doubles as the key that isViewFromObject compares.
        View itemView = mLayoutInflater.inflate(R.layout.best_deal_pager, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_foster);
        MyTextViewNormal textView = (MyTextViewNormal) itemView.findViewById(R.id.sample_text);
        imageView.setImageResource(images[position]);
        textView.setText("");
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view, so it can be cast and removed directly.
        container.removeView((View) object);


    }
}
