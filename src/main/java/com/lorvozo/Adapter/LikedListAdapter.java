/*
 * Shows one row per liked user in a list view, using the same ViewHolder recycling as the chat
 * list but binding a UserInfo: verification badge, username, an approximate distance in miles, a
 * relative update time and the avatar. The distance compares the user's coordinates with the own
 * coordinates read from AppSession on each bind. The adapter keeps the caller's list object, so
 * removeItemFromList and prendiListaBest change that list before the overridden
 * notifyDataSetChanged clears duble_name and rebinds.
 */
package com.lorvozo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvozo.CustomView.MyTextViewNormal;
import com.lorvozo.Models.UserInfo;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.lorvozo.Utils.TimeUtil;
import com.google.android.gms.maps.model.LatLng;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class LikedListAdapter extends BaseAdapter {

    /**
     * Replaced by the caller's list in the constructor, so removals here affect that list as well.
     */
    private List<UserInfo> iFriendList = new ArrayList<>();
    List<String> duble_name = null;
    private Activity mActivity;

    public LikedListAdapter(Activity activity, List<UserInfo> friends) {
        this.iFriendList = friends;
        this.mActivity = activity;

        if (duble_name != null && duble_name.size() > 0) {
            duble_name = null;
        }
        // Must exist before notifyDataSetChanged runs, as that override clears it with no null
        // check.
        duble_name = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return iFriendList.size();
    }

    @Override
    public Object getItem(int position) {
        return iFriendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids of later rows shift after a removal.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;


        // Inflation and findViewById happen only for a new row; recycled rows reuse the holder
        // stored in their tag.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.liked_user_row_item, null);
            holder = new ViewHolder();

            holder.lickr_name = (TextView) view.findViewById(R.id.lickr_name);
            holder.lickr_name_admin = (MyTextViewNormal) view.findViewById(R.id.lickr_name_admin);
            holder.unread_count =(MyTextViewNormal)view.findViewById(R.id.unread_count);
            holder.unread_count_circle = (RelativeLayout) view.findViewById(R.id.unread_count_circle);
            holder.distance = (TextView) view.findViewById(R.id.distance);
            holder.layout_color = (LinearLayout) view.findViewById(R.id.layout_color);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.mFriendAvatar = (CircleImageView) view.findViewById(R.id.chat_avatar);
            holder.verified = (ImageView) view.findViewById(R.id.verified);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        final UserInfo bean = iFriendList.get(position);

        if (bean.getPayment_verify() != null && bean.getPayment_verify().equalsIgnoreCase("yes")) {
            holder.verified.setVisibility(View.VISIBLE);
        } else {
            holder.verified.setVisibility(View.GONE);
        }
        // Liked users carry no unread count, so the badge is emptied and hidden on every bind.
        holder.unread_count.setText("");
        holder.unread_count_circle.setVisibility(View.GONE);
        holder.unread_count.setVisibility(View.GONE);

        holder.lickr_name.setVisibility(View.VISIBLE);
        holder.lickr_name.setText(bean.getUsername());

        double cur_latitude = bean.getLatitude();
        double cur_longi = bean.getLongitude();

        // The stored session strings are parsed on every bind. Without them (the user's own
        // location not stored yet) distance stays -1 and the distance text is left empty.
        int distance = -1;
        try {
            double m_latitude = Double.parseDouble(AppSession.getValue(mActivity, "lattitude"));
            double m_longi = Double.parseDouble(AppSession.getValue(mActivity, "longitude"));
            LatLng latLng1 = new LatLng(cur_latitude, cur_longi);
            LatLng latLng2 = new LatLng(m_latitude, m_longi);
            double  _distance = CommonFunction.distanceBetween(latLng1, latLng2);
            // The cast drops the fraction, e.g. 1608.9 metres becomes 1608 and still counts as
            // under a mile.
            distance = (int) _distance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String show_message = "";
        // 1609 metres make one mile
        if (distance >= 0 && distance < 1609) {
            show_message = "less than one mile away";
        } else if (distance >= 1609) {
            // Integer division rounds down to whole miles, e.g. 5000 gives 5000 / 1609 = 3, so the
            // text reads 3 miles away.
            show_message = distance / 1609 + " miles away";
        }
        holder.distance.setText(show_message);
        holder.distance.setVisibility(View.VISIBLE);


        try {
            // Uses updated_at, parsed and shifted to local time, then formatted by
            // TimeUtil.timeCalculate from epoch milliseconds; on failure setText is skipped.
            Date date = CommonFunction.StringTodate(bean.getUpdated_at());
            Date local = CommonFunction.getLocalTime(date);
            holder.time.setText(TimeUtil.timeCalculate(local.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The default image goes in first so a recycled row does not show the previous user's
            // photo during the load.
            holder.mFriendAvatar.setImageResource(R.drawable.circle_defualt);
            // A load still pending from the row's previous bind would show that user's photo.
            holder.lickr_name.removeCallbacks(holder.reload);
            // CommonFunction.getUserPic picks the image source from the bean; unlike the chat
            // list, every row here gets the delayed reload.
            Glide.with(mActivity)
                    .load(CommonFunction.getUserPic(bean)).placeholder(R.drawable.circle_defualt).into(holder.mFriendAvatar);
            // load the avatar once more shortly after, in case the first load was lost
            holder.lickr_name.postDelayed(holder.reload = new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.with(mActivity)
                                .load(CommonFunction.getUserPic(bean)).into(holder.mFriendAvatar);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Removes from the list shared with the caller; an out-of-range position throws before any
     * rebind.
     */
    public void removeItemFromList(int position) {
        iFriendList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        duble_name.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Child views of one row, cached as its tag; reload is the pending delayed avatar load for
     * that row.
     */
    public static class ViewHolder {

        public TextView lickr_name;
        public MyTextViewNormal lickr_name_admin;
        public TextView distance;
        public MyTextViewNormal unread_count;
        public RelativeLayout unread_count_circle;
        public TextView time;
        public GifImageView gif_message;
        private CircleImageView mFriendAvatar;
        public LinearLayout layout_color = null;
        private ImageView verified;
        private Runnable reload;
    }

    /**
     * Clears the list held so far, which is the caller's earlier list object, then keeps mList by
     * reference and rebinds; errors are only printed.
     */
    public void prendiListaBest(List<UserInfo> mList) {
        try {
            iFriendList.clear();
            iFriendList = mList;
            notifyDataSetChanged();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


}
