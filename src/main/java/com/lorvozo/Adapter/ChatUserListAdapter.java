/*
 * Shows one row per chat conversation in a list view, binding each ChatUserLsit to a recycled row
 * through a ViewHolder kept in the row's tag. getView sets the verification badge, unread badge,
 * name, a message preview, a relative time and the avatar, and resets each widget on every bind
 * because rows are reused for other items. The adapter holds the caller's list object itself, so
 * removeItemFromList and prendiListaBest change that list and then call the overridden
 * notifyDataSetChanged, which clears duble_name before the list view rebinds.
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
import com.lorvozo.Encryption.CryptLib;
import com.lorvozo.Models.ChatUserLsit;
import com.lorvozo.R;
import com.lorvozo.Utils.CommonFunction;
import com.lorvozo.Utils.TimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ChatUserListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list object, so changes made here
     * show up in the caller's list too.
     */
    private List<ChatUserLsit> iFriendList = new ArrayList<>();
    List<String> duble_name = null;
    private Activity mActivity;

    public ChatUserListAdapter(Activity activity, List<ChatUserLsit> friends) {
        this.iFriendList = friends;
        this.mActivity = activity;

        if (duble_name != null && duble_name.size() > 0) {
            duble_name = null;
        }
        // Must be non-null before the first notifyDataSetChanged, since that override clears it
        // with no null check.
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
        // The id is the position itself, so rows after a removed item take new ids.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;


        // A row is inflated only when the list view has no recycled view to offer; the holder
        // caches its child views so findViewById runs once per row.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.chat_list_row_item, null);
            holder = new ViewHolder();

            holder.lickr_name = (TextView) view.findViewById(R.id.lickr_name);
            holder.unread_count =(TextView)view.findViewById(R.id.unread_count);
            holder.unread_count_circle = (RelativeLayout) view.findViewById(R.id.unread_count_circle);
            holder.distance = (TextView) view.findViewById(R.id.distance);
            holder.layout_color = (LinearLayout) view.findViewById(R.id.layout_color);
            holder.gif_message = (GifImageView) view.findViewById(R.id.gif_message);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.mFriendAvatar = (CircleImageView) view.findViewById(R.id.chat_avatar);
            holder.verified = (ImageView) view.findViewById(R.id.verified);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ChatUserLsit bean = iFriendList.get(position);

        // The check ignores case; null or any value other than yes hides the badge.
        if (bean.getPayment_verify() != null && bean.getPayment_verify().equalsIgnoreCase("yes")) {
            holder.verified.setVisibility(View.VISIBLE);
        } else {
            holder.verified.setVisibility(View.GONE);
        }
        try {
            if (bean.getUnreadcount() > 0) {
                holder.unread_count_circle.setVisibility(View.VISIBLE);
                holder.unread_count.setVisibility(View.VISIBLE);
                // String concatenation turns the int count into text, e.g. a count of 3 shows as
                // 3.
                holder.unread_count.setText("" + bean.getUnreadcount());
            } else {
                holder.unread_count.setText("");
                holder.unread_count_circle.setVisibility(View.GONE);
                holder.unread_count.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Reset on every bind so a row recycled from a gif message does not keep the gif view
        // showing.
        holder.gif_message.setVisibility(View.GONE);
        holder.lickr_name.setVisibility(View.VISIBLE);
        // A non-empty claimed username wins over the display name; the comparison with the blank
        // string is only an emptiness test.
        if (bean.getClaim_username() != null && !bean.getClaim_username().equalsIgnoreCase("")) {
            holder.lickr_name.setText(bean.getClaim_username());
        } else {
            holder.lickr_name.setText(bean.getDisplayName());
        }


        holder.distance.setVisibility(View.VISIBLE);
        try {
            // The raw content goes through CryptLib.decrypt first; types with a fixed label below
            // overwrite this text, and any failure leaves it blank instead of showing the raw
            // content.
            String message = CryptLib.decrypt(bean.getContent());
            holder.distance.setText(message);
        } catch (Exception e) {
            e.printStackTrace();
            holder.distance.setText("");
        }
        // Types are matched without regard to case and in this order; a gif hides the text and
        // hands the content to showgif, while a null or unknown type keeps the preview set above.
        if (bean.getType() != null && bean.getType().equalsIgnoreCase("gif")) {
            holder.distance.setVisibility(View.GONE);
            holder.gif_message.setVisibility(View.VISIBLE);
            showgif(holder.gif_message, bean.getContent());
        } else if (bean.getType() != null && bean.getType().equalsIgnoreCase("image")) {
            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText("Sent an image");
        } else if (bean.getType() != null && bean.getType().equalsIgnoreCase("gift")) {
            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText("Sent a gift");
        } else if (bean.getType() != null && bean.getType().equalsIgnoreCase("audio")) {
            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText("Sent an audio");
        } else if (bean.getType() != null && bean.getType().equalsIgnoreCase("location")) {
            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText("Sent location");
        } else {
            holder.distance.setVisibility(View.VISIBLE);
        }

        try {
            // The createdAt string is parsed, shifted by getLocalTime and passed to
            // TimeUtil.timeCalculate as epoch milliseconds; any parse or conversion failure shows
            // no time.
            Date date = CommonFunction.StringTodate(bean.getCreatedAt());
            Date local = CommonFunction.getLocalTime(date);
            holder.time.setText(TimeUtil.timeCalculate(local.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
            holder.time.setText("");
        }
        try {
            // The default image goes in first so a recycled row does not keep the previous user's
            // photo while Glide loads.
            holder.mFriendAvatar.setImageResource(R.drawable.circle_defualt);
            // A load still pending from the row's previous bind would show that user's avatar.
            holder.lickr_name.removeCallbacks(holder.reload);
            // A null type is not "Admin", so it loads like any user.
            if (bean.getType() != null && bean.getType().equalsIgnoreCase("Admin")) {
                // Admin rows use a different placeholder and get no delayed second load, so
                // holder.reload is not replaced on this path.
                Glide.with(mActivity).load(bean.getPic1()).placeholder(R.drawable.splash_logo).into(holder.mFriendAvatar);
            } else {
                Glide.with(mActivity)
                        .load(bean.getPic1())
                        .placeholder(R.drawable.circle_defualt).into(holder.mFriendAvatar);
                // load the avatar once more shortly after, in case the first load was lost
                holder.lickr_name.postDelayed(holder.reload = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Glide.with(mActivity)
                                    .load(bean.getPic1())
                                    .placeholder(R.drawable.circle_defualt).into(holder.mFriendAvatar);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }, 200);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    private void showgif(GifImageView gif_message, String content) {

    }

    /**
     * Removes from the list shared with the caller, so an out-of-range position throws before any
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
     * Child views of one row, cached as its tag; reload holds the delayed avatar load for that
     * row, if one is pending.
     */
    public static class ViewHolder {

        public TextView lickr_name;
        public TextView distance;
        public TextView unread_count;
        public RelativeLayout unread_count_circle;
        public TextView time;
        public GifImageView gif_message;
        private CircleImageView mFriendAvatar;
        public LinearLayout layout_color = null;
        private ImageView verified;
        private Runnable reload;
    }

    /**
     * Empties the list held until now, which is the caller's earlier list object, then keeps mList
     * by reference and rebinds; exceptions are only printed.
     */
    public void prendiListaBest(List<ChatUserLsit> mList) {
        try {
            iFriendList.clear();
            iFriendList = mList;
            notifyDataSetChanged();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


}
