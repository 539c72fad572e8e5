/*
 * Shows a list of picture URLs as thumbnails in a RecyclerView, one row per list entry.
 * onCreateViewHolder inflates the row layout, and the ViewHolder looks up its ImageView once.
 * onBindViewHolder loads the URL with Glide, center-cropped over a placeholder, and sets a click
 * listener that passes the URL and the holder's position to the ProfilePicClickListner. The
 * adapter keeps the caller's list by reference, so the row count is whatever that list holds when
 * the RecyclerView asks.
 */
package com.lorvozo.MyProfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvozo.Interface.ProfilePicClickListner;
import com.lorvozo.R;

import java.util.List;

/**
 * A strip of profile picture thumbnails. A tap hands the picture and its position to the listener.
 */
public class MyProfilePicsAdapter extends RecyclerView.Adapter<MyProfilePicsAdapter.ViewHolder> {
    private ProfilePicClickListner listner;
    private Context mContext;
    private List<String> pics;

    public MyProfilePicsAdapter(ProfilePicClickListner listner, Context context, List<String> pics) {
        this.listner = listner;
        this.mContext = context;
        this.pics = pics;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.my_profile_pics_row_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The URL is final so the click reports the picture this row was bound to. The position is
        // read from the holder at click time, so it reflects any move since binding.
        final String url = pics.get(position);
        Glide.with(mContext).load(url).centerCrop().placeholder(R.drawable.place_holder).into(holder.profile_pic);
        holder.profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listner.onPicClick(url, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return pics.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView profile_pic;

        public ViewHolder(View itemView) {
            super(itemView);
            profile_pic = (ImageView) itemView.findViewById(R.id.profile_pic_thumb);
        }
    }
}
