/*
 * Binds call-log entries to list rows and runs a selection mode for deleting them. Each row shows
 * the other party's name and avatar, the call direction or a missed-call mark, a formatted
 * duration and a relative time. Until a long press turns on the shared is_from_longClic flag, taps
 * open the other party's profile or start an audio or video call, and non-paid users are gated on
 * stored call seconds. After a long press, the same taps add the log's id to delete_ids and show
 * its overlay, and tapping the overlay deselects it. Selection lives in the adapter, so every bind
 * redraws a recycled row's overlay from delete_ids.
 */
package com.lorvozo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvozo.AudioVideocall.InitiateOutgoingCall;
import com.lorvozo.CallingPlans.CallingPlansActivity;
import com.lorvozo.HomeScreen.ProfileDetailActivity;
import com.lorvozo.Models.CallLogsDTO;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.lorvozo.Utils.TimeUtil;
import com.lorvozo.callLogs.CallLogsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class CallLogsAdapter extends BaseAdapter {
    private List<CallLogsDTO.Data> calllist = new ArrayList<>();
    /**
     * Ids are stored as strings, each at most once: a tap on a selected log does not add it again,
     * and a deselect removes it.
     */
    public ArrayList<String> delete_ids = new ArrayList<>();
    /**
     * Shared by every row: once true, taps on the row body and on both call buttons select logs
     * for deletion instead of opening profiles or calls.
     */
    public boolean is_from_longClic = false;
    private CallLogsActivity mActivity;

    /**
     * Caches each row's child views in the row's tag so recycled rows skip the lookups; bean
     * records which log the row was last bound to, so the delayed avatar load can check it.
     */
    public static class ViewHolder {
        public TextView distance, lickr_name, in_Comming_out_going_text, time;
        public LinearLayout root_view;
        public RelativeLayout unread_count_circle;
        public TextView duration;
        public GifImageView gif_message;
        private CircleImageView mFriendAvatar;
        private ImageView video_call, audio_call, call_icon;
        RelativeLayout deleteLayout;
        CallLogsDTO.Data bean;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes to that list
     * reach the rows once the adapter is notified.
     */
    public CallLogsAdapter(CallLogsActivity activity, List<CallLogsDTO.Data> calllist) {
        this.calllist = calllist;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        // The count is the list's current size, so an empty list shows no rows.
        return calllist.size();
    }

    @Override
    public Object getItem(int position) {
        return calllist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when the list is reordered or items are
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once; otherwise the cached holder is taken from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; the list attaches the returned view itself.
            convertView = inflater.inflate(R.layout.calllog_row_item, null);
            holder = new ViewHolder();
            holder.duration = convertView.findViewById(R.id.duration);
            holder.lickr_name = convertView.findViewById(R.id.lickr_name);
            holder.in_Comming_out_going_text = convertView.findViewById(R.id.in_Comming_out_going_text);
            holder.unread_count_circle = convertView.findViewById(R.id.unread_count_circle);
            holder.time = convertView.findViewById(R.id.time);
            holder.mFriendAvatar = convertView.findViewById(R.id.chat_avatar);
            holder.call_icon = convertView.findViewById(R.id.call_icon);
            holder.video_call = convertView.findViewById(R.id.video_call);
            holder.audio_call = convertView.findViewById(R.id.audio_call);
            holder.root_view = convertView.findViewById(R.id.root_view);
            holder.deleteLayout = convertView.findViewById(R.id.deleteLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CallLogsDTO.Data bean = calllist.get(position);
        // Recorded so the delayed avatar task below can tell whether this holder still shows the
        // same log.
        holder.bean = bean;
        // Every bound row shows its delete overlay only while its log is selected, whatever state
        // the reused view had.
        holder.deleteLayout.setVisibility(delete_ids.contains(bean.getId() + "") ? View.VISIBLE : View.GONE);
        // Listeners are reattached on every bind so they capture this bind's bean and holder
        // rather than those of a log the recycled row showed before.
        holder.video_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // In selection mode the video button acts like a row tap and selects the log.
                    if (is_from_longClic) {
                        if (!delete_ids.contains(bean.getId() + "")) {
                            delete_ids.add(bean.getId() + "");
                        }
                        // The overlay is shown on this holder at once, and the next bind shows it
                        // again from delete_ids.
                        holder.deleteLayout.setVisibility(View.VISIBLE);
                    } else {

                        // Paid users, marked by a stored value equal to yes ignoring case, start
                        // the call straight away with no credit check.
                        String premium_count = AppSession.getValue(mActivity, "is_paid_user");
                        if (premium_count != null && premium_count.equalsIgnoreCase("yes")) {
                            Intent intent = new Intent(mActivity, InitiateOutgoingCall.class);
                            // The callee is whichever side of the log is not the current user: if
                            // the stored id matches the to-user, the call goes to the from-user,
                            // otherwise to the to-user.
                            if (AppSession.getValue(mActivity, "id").equalsIgnoreCase("" + bean.getToUserid())) {
                                intent.putExtra("CALLING_USER_ID", "" + bean.getFromUserid());
                            } else {
                                intent.putExtra("CALLING_USER_ID", "" + bean.getToUserid());
                            }
                            intent.putExtra("CALLING_USER_NAME", bean.getUserName());
                            intent.putExtra("CALLING_TYPE", "VIDEO_CALL");
                            // The picture extra is only sent when the log has a non-empty image
                            // URL.
                            if (bean.getUserImage() != null && !bean.getUserImage().equalsIgnoreCase("")) {
                                intent.putExtra("CALLING_USER_PROFILE_PIC", bean.getUserImage());
                            }
                            mActivity.startActivity(intent);
                        } else {
                            // Non-paid users need at least one minute of call credit
                            String user_call_coins = AppSession.getValue(mActivity, "call_seconds");
                            if (user_call_coins != null && !user_call_coins.equalsIgnoreCase("")) {
                                // Example: 59 stored seconds opens the plans screen, while 60 or
                                // more starts the call.
                                int user_call_coin = Integer.parseInt(user_call_coins);
                                if (user_call_coin >= 60) {
                                    Intent intent = new Intent(mActivity, InitiateOutgoingCall.class);
                                    if (AppSession.getValue(mActivity, "id").equalsIgnoreCase("" + bean.getToUserid())) {
                                        intent.putExtra("CALLING_USER_ID", "" + bean.getFromUserid());
                                    } else {
                                        intent.putExtra("CALLING_USER_ID", "" + bean.getToUserid());
                                    }
                                    intent.putExtra("CALLING_USER_NAME", bean.getUserName());
                                    intent.putExtra("CALLING_TYPE", "VIDEO_CALL");
                                    if (bean.getUserImage() != null && !bean.getUserImage().equalsIgnoreCase("")) {
                                        intent.putExtra("CALLING_USER_PROFILE_PIC", bean.getUserImage());
                                    }
                                    mActivity.startActivity(intent);
                                } else {
                                    mActivity.startActivity(new Intent(mActivity, CallingPlansActivity.class));
                                }
                            } else {
                                // A missing or empty call_seconds value is treated like having no
                                // credit.
                                mActivity.startActivity(new Intent(mActivity, CallingPlansActivity.class));
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception in the handler, including a call_seconds value that is not a
                    // number, is only logged and the tap does nothing further.
                    e.printStackTrace();
                }


            }
        });
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    // Tapping the overlay deselects the log by hiding the overlay and dropping the
                    // id; removing an id that is absent does nothing.
                    holder.deleteLayout.setVisibility(View.GONE);
                    delete_ids.remove(bean.getId() + "");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        holder.root_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Turns on selection mode for the whole adapter and asks the activity to show its
                // delete controls; the long-pressed row itself is not selected by this handler.
                // Returning false leaves the long press unconsumed.
                is_from_longClic = true;
                mActivity.showDeleteLayout();
                return false;
            }
        });
        // The mode is checked when the tap happens rather than at bind time, so rows bound before
        // a long press change behaviour at once.
        holder.root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    if (is_from_longClic) {


                        if (!delete_ids.contains(bean.getId() + "")) {
                            delete_ids.add(bean.getId() + "");
                        }
                        holder.deleteLayout.setVisibility(View.VISIBLE);

                    } else {
                        // Outside selection mode a row tap opens the other party's profile. The id
                        // is handed over through the session value favourite_user_id rather than
                        // an intent extra, and the static flag is set before the screen starts.
                        if (AppSession.getValue(mActivity, "id").equalsIgnoreCase("" + bean.getToUserid())) {

                            ProfileDetailActivity.is_from_view_prof = true;
                            AppSession.save(mActivity, "favourite_user_id", bean.getFromUserid() + "");
                            Intent intent = new Intent(mActivity, ProfileDetailActivity.class);
                            mActivity.startActivity(intent);

                        } else {

                            ProfileDetailActivity.is_from_view_prof = true;
                            AppSession.save(mActivity, "favourite_user_id", bean.getToUserid() + "");
                            Intent intent = new Intent(mActivity, ProfileDetailActivity.class);
                            mActivity.startActivity(intent);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        // Works like the video button but with an audio call type. In selection mode it shows the
        // overlay before recording the id, which leaves the same end state.
        holder.audio_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    if (is_from_longClic) {

                        holder.deleteLayout.setVisibility(View.VISIBLE);
                        if (!delete_ids.contains(bean.getId() + "")) {
                            delete_ids.add(bean.getId() + "");
                        }

                    } else {
                        String shared_count = AppSession.getValue(mActivity, "is_paid_user");
                        if (shared_count != null && shared_count.equalsIgnoreCase("yes")) {
                            Intent intent = new Intent(mActivity, InitiateOutgoingCall.class);

                            if (AppSession.getValue(mActivity, "id").equalsIgnoreCase("" + bean.getToUserid())) {
                                intent.putExtra("CALLING_USER_ID", "" + bean.getFromUserid());
                            } else {
                                intent.putExtra("CALLING_USER_ID", "" + bean.getToUserid());
                            }

                            intent.putExtra("CALLING_USER_NAME", bean.getUserName());
                            intent.putExtra("CALLING_TYPE", "AUDIO_CALL");
                            if (bean.getUserImage() != null && !bean.getUserImage().equalsIgnoreCase("")) {
                                intent.putExtra("CALLING_USER_PROFILE_PIC", bean.getUserImage());
                            }
                            mActivity.startActivity(intent);
                        } else {
                            // Non-paid users need at least one minute of call credit
                            String user_call_coins = AppSession.getValue(mActivity, "call_seconds");
                            if (user_call_coins != null && !user_call_coins.equalsIgnoreCase("")) {
                                int user_call_coin = Integer.parseInt(user_call_coins);
                                if (user_call_coin >= 60) {
                                    Intent intent = new Intent(mActivity, InitiateOutgoingCall.class);
                                    if (AppSession.getValue(mActivity, "id").equalsIgnoreCase("" + bean.getToUserid())) {
                                        intent.putExtra("CALLING_USER_ID", "" + bean.getFromUserid());
                                    } else {
                                        intent.putExtra("CALLING_USER_ID", "" + bean.getToUserid());
                                    }

                                    intent.putExtra("CALLING_USER_NAME", bean.getUserName());
                                    intent.putExtra("CALLING_TYPE", "AUDIO_CALL");
                                    if (bean.getUserImage() != null && !bean.getUserImage().equalsIgnoreCase("")) {
                                        intent.putExtra("CALLING_USER_PROFILE_PIC", bean.getUserImage());
                                    }
                                    mActivity.startActivity(intent);
                                } else {
                                    mActivity.startActivity(new Intent(mActivity, CallingPlansActivity.class));
                                }
                            } else {
                                mActivity.startActivity(new Intent(mActivity, CallingPlansActivity.class));
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        holder.lickr_name.setText("" + bean.getUserName());
        String myId = AppSession.getValue(mActivity, "id");
        // Only a value of no, ignoring case, counts as an answered call; any other value is shown
        // as missed, with no duration.
        if (bean.getIsMissedCall().equalsIgnoreCase("no")) {
            // Direction follows the same rule as the call buttons: a log whose to-user is the
            // current user is incoming.
            if (myId.equalsIgnoreCase("" + bean.getToUserid())) {
                holder.call_icon.setImageResource(R.drawable.incoming_call);
                holder.in_Comming_out_going_text.setText("Incoming call");
                // Incoming answered calls are tinted with the green theme colour and outgoing ones
                // with another colour resource; the missed branch uses the red theme colour.
                holder.call_icon.setColorFilter(mActivity.getResources().getColor(R.color.theme_color_green));
            } else {
                holder.call_icon.setColorFilter(mActivity.getResources().getColor(R.color.skype_color));
                holder.call_icon.setImageResource(R.drawable.outgoing_call);
                holder.in_Comming_out_going_text.setText("Outgoing call");
            }
            try {
                // Durations are whole seconds. Example: 3725 gives 3725 / 3600 = 1 hour, (3725 %
                // 3600) / 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as 01 hour 02 min 05
                // Sec. 125 shows as 02 min 05 Sec, 45 as 45 Sec, and zero or below as 00 sec.
                int total_seconds = Integer.parseInt(bean.getCallDuration());
                if (total_seconds >= 3600) {
                    int hours = total_seconds / 3600;
                    int minutes = (total_seconds % 3600) / 60;
                    int seconds = total_seconds % 60;
                    String hms = String.format("%02d hour %02d min %02d Sec", hours, minutes, seconds);
                    holder.duration.setText("" + hms);


                } else if (total_seconds >= 60) {
                    int minutes = (total_seconds % 3600) / 60;
                    int seconds = total_seconds % 60;
                    String hms = String.format("%02d min %02d Sec", minutes, seconds);
                    holder.duration.setText("" + hms);
                } else if (total_seconds > 0) {
                    String hms = String.format("%02d Sec ", total_seconds);
                    holder.duration.setText("" + hms);
                } else {
                    holder.duration.setText("00 sec");
                }
            } catch (Exception e) {
                // A duration that is not a number is caught and logged, and the duration text is
                // left unchanged by this bind.
                e.printStackTrace();
            }
        } else {
            holder.call_icon.setImageResource(R.drawable.missed_call);
            holder.call_icon.setColorFilter(mActivity.getResources().getColor(R.color.theme_red));
            holder.in_Comming_out_going_text.setText("Missed call");
            holder.duration.setText("");
        }


        try {
            // The creation timestamp string is parsed, passed through getLocalTime and turned into
            // display text from its epoch milliseconds; a failure in any step is only logged.
            Date d = CommonFunction.StringTodate(bean.getCreatedAt());
            Date localTime = CommonFunction.getLocalTime(d);
            holder.time.setText(TimeUtil.timeCalculate(localTime.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Resets the avatar to the placeholder first, and that placeholder is all that logs
            // without an image URL show.
            holder.mFriendAvatar.setImageResource(R.drawable.lorvozo_circle);
            if (bean.getUserImage() != null && !bean.getUserImage().equalsIgnoreCase("")) {
                // Glide loads the URL asynchronously into the avatar and shows the placeholder
                // until the image arrives.
                Glide.with(mActivity).load(bean.getUserImage()).placeholder(R.drawable.lorvozo_circle).into(holder.mFriendAvatar);
                // The same load is repeated 200 ms later through the name view's handler, using
                // this bind's bean and holder, unless the row has been rebound to another log since.
                holder.lickr_name.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            if (holder.bean == bean) {
                                Glide.with(mActivity).load(bean.getUserImage()).placeholder(R.drawable.lorvozo_circle).into(holder.mFriendAvatar);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


}
