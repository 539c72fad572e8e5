/*
 * Supplies intro pages to a ViewPager. Each page is an inflated layout showing one drawable from
 * the supplied array and a caption chosen by its position. The page count comes from the array.
 * instantiateItem adds each page view to the container and returns that same view as its key, and
 * destroyItem removes it again.
 */
package com.lorvozo.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lorvozo.IntroActivity.AppIntroActivity;
import com.lorvozo.R;

public class AppIntroPagerAdapter extends PagerAdapter {
	private AppIntroActivity activity;
	private Context mContext;
	private int[] mResources;
	LayoutInflater mLayoutInflater;

	public AppIntroPagerAdapter(AppIntroActivity activity, Context mContext, int[] mResources) {
		this.mContext = mContext;
		this.mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mResources = mResources;
		this.activity = activity;

	}

	@SuppressLint("SetTextI18n")
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		// If any lookup or binding below throws, the error is logged and the view is still
		// returned, without having been added to the container.
		View itemView = mLayoutInflater.inflate(R.layout.adapter_appintropager, container, false);
		try {
			ImageView imageView = itemView.findViewById(R.id.iv_foster);
			TextView textView = itemView.findViewById(R.id.ctvIntro);
			imageView.setImageResource(mResources[position]);
			setDescText(position, textView);
			container.addView(itemView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return itemView;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
	}


	@Override
	public int getCount() {
		return mResources.length;
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// This holds because instantiateItem uses the page view itself as the key object.
		return view == object;
	}


	/**
	 * Captions exist for positions 0 to 4; any other position leaves the text as the layout
	 * inflated it.
	 */
	public void setDescText(final int position, TextView textView) {
		switch (position) {
			case 0:
				textView.setText(mContext.getString(R.string.first_intro_txt));
				break;
			case 1:
				textView.setText("If they swipe right it's a lock!");
				break;
			case 2:
				textView.setText(mContext.getString(R.string.third_intro_txt));
				break;
			case 3:
				textView.setText(mContext.getString(R.string.fourth_intro_txt));
				break;
			case 4:
				textView.setText(mContext.getString(R.string.fifth_intro_txt));
				break;
		}
	}
}
