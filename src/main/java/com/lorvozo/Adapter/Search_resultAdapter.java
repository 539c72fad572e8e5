/*
 * Lists location strings, one row each, with a short heading taken from the comma-separated parts
 * above the full string. Rows are recycled through a ViewHolder kept in the view tag. The adapter
 * holds the caller's ArrayList itself, so removeItemFromList changes that list, and the overridden
 * notifyDataSetChanged then clears duble_name before the rebind.
 */
package com.lorvozo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvozo.R;

import java.util.ArrayList;
import java.util.List;

public class Search_resultAdapter extends BaseAdapter {

    List<String> duble_name = null;
    private ArrayList<String> iFriendList = new ArrayList<>();
    private Activity mActivity;

    public Search_resultAdapter(Activity activity, ArrayList<String> friends) {
        this.iFriendList = friends;
        this.mActivity = activity;

        if (duble_name != null && duble_name.size() > 0) {
            duble_name = null;
        }
        // Created here so that notifyDataSetChanged, which clears it with no null check, can run.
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
        // The id is the position, so ids shift after a removal.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;

        if (view == null) {
            LayoutInflater vi = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.location_row_item, null);
            holder = new ViewHolder();

            holder.location_heading = (TextView) view.findViewById(R.id.location_heading);
            holder.location_details = (TextView) view.findViewById(R.id.location_details);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        final String bean = iFriendList.get(position);
        try {
            // The heading takes the third- and second-last comma-separated parts, e.g. "a,b,c,d"
            // gives "b,c". With fewer than three parts the heading is the whole string.
            if (bean.split(",").length > 2) {
                String[] tokens = bean.split(",");
                int count = tokens.length;
                String city = tokens[count - 3] + "," + tokens[count - 2];
                holder.location_heading.setText(city);
            } else {
                holder.location_heading.setText(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The details line shows the full string whatever the heading shows.
        holder.location_details.setText(bean);
        return view;
    }

    public void removeItemFromList(int position) {
        // Changes the caller's list; an out-of-range position throws before any rebind.
        iFriendList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        duble_name.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Cached child views for one row; getView fills only the two location text views.
     */
    public static class ViewHolder {

        public TextView location_heading;
        public TextView location_details;
        private ImageView mFriendAvatar;
        public TextView time;

    }


}
