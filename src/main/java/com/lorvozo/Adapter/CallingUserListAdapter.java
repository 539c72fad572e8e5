/*
 * Shows a list of users as rows with a name, an age and an avatar, and wires three tap targets in
 * each row. The video and audio buttons start InitiateOutgoingCall with the user's id, name, call
 * type and picture. This happens when the session value is_paid_user is "yes", or else when the
 * stored call_seconds is at least 60; in every other case CallingPlansActivity opens instead.
 * Tapping the row opens the profile detail for paid users and SubscribPackages for everyone else.
 * Each row reuses its views through a ViewHolder kept as the row's tag, and holder.bean records
 * which user the row shows now.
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
import com.lorvozo.Models.UserInfo;
import com.lorvozo.R;
import com.lorvozo.Subscribe.SubscribPackages;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class CallingUserListAdapter extends BaseAdapter {
	/**
	 * The constructor stores the caller's list object itself, so getCount and getView read that
	 * same list.
	 */
	private List<UserInfo> calllist = new ArrayList<UserInfo>();
	private Context mActivity;
	public boolean is_from_longClic = false;
	public ArrayList<String> delete_ids = new ArrayList<String>();

	public CallingUserListAdapter(Context mActivity, List<UserInfo> calllist) {
		super();
		this.calllist = calllist;
		this.mActivity = mActivity;
	}

	@Override
	public int getCount() {
		return calllist.size();
	}

	@Override
	public Object getItem(int position) {
		return calllist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids follow positions rather than users when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View nView, ViewGroup parent) {
		View rowView = nView;
		final ViewHolder holder;
		// Rows are inflated only when the list has no recycled view to give. The views are looked
		// up once and kept in the tag, so later binds skip findViewById.
		if (rowView == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null parent, the layout_ parameters on the row's root element are not
			// applied.
			rowView = mLayoutInflater.inflate(
					R.layout.callling_users_row_item, null);
			holder = new ViewHolder();
			holder.duration = (TextView) rowView.findViewById(R.id.duration);
			holder.lickr_name = (TextView) rowView
					.findViewById(R.id.lickr_name);
			holder.time = (TextView) rowView.findViewById(R.id.time);
			holder.mFriendAvatar = (ImageView) rowView
					.findViewById(R.id.chat_avatar);
			holder.call_icon = (ImageView) rowView.findViewById(R.id.call_icon);
			holder.video_call = (ImageView) rowView
					.findViewById(R.id.video_call);

			holder.audio_call = (ImageView) rowView
					.findViewById(R.id.audio_call);

			holder.root_view = (LinearLayout) rowView
					.findViewById(R.id.root_view);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		final UserInfo bean = calllist.get(position);
		// The delayed avatar load below compares against this to see whether the row still shows
		// the same user.
		holder.bean = bean;

		// Listeners are replaced on every bind and capture this bind's final bean, so a tap always
		// acts on the user shown now.
		holder.video_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					String is_paid_user = AppSession.getValue(mActivity,
							"is_paid_user");
					// A missing value, or any value other than "yes" (case ignored), counts as not
					// paid.
					if (is_paid_user != null
							&& is_paid_user.equalsIgnoreCase("yes")) {
						Intent intent = new Intent(mActivity,
								InitiateOutgoingCall.class);
						AppSession.getValue(mActivity, "id");
						intent.putExtra("CALLING_USER_ID", ""
								+ bean.getUserid());
						intent.putExtra("CALLING_USER_NAME",
								bean.getDisplay_name());
						intent.putExtra("CALLING_TYPE", "VIDEO_CALL");

						// The picture extra is added only when it is non-null and non-empty;
						// otherwise the intent has no CALLING_USER_PROFILE_PIC key at all.
						if (CommonFunction.getUserPic(bean) != null
								&& !CommonFunction.getUserPic(bean)
										.equalsIgnoreCase("")) {
							intent.putExtra("CALLING_USER_PROFILE_PIC",
									CommonFunction.getUserPic(bean));
						}
						mActivity.startActivity(intent);
					} else {
						// Users who have not paid may call only with at least 60 seconds left. For
						// example, "59" opens the plans screen and "60" starts the call, and a
						// missing or empty value also opens the plans screen. A value that is not
						// a number makes parseInt throw; the exception is caught below, so nothing
						// opens.
						String remaing_sec=AppSession.getValue(mActivity, "call_seconds");
						if (remaing_sec!=null && !remaing_sec.equalsIgnoreCase("")) {
							if (Integer.parseInt(remaing_sec)>=60) {
								Intent intent = new Intent(mActivity,
										InitiateOutgoingCall.class);
								AppSession.getValue(mActivity, "id");
								intent.putExtra("CALLING_USER_ID", ""
										+ bean.getUserid());
								intent.putExtra("CALLING_USER_NAME",
										bean.getDisplay_name());
								intent.putExtra("CALLING_TYPE", "VIDEO_CALL");

								if (CommonFunction.getUserPic(bean) != null
										&& !CommonFunction.getUserPic(bean)
												.equalsIgnoreCase("")) {
									intent.putExtra("CALLING_USER_PROFILE_PIC",
											CommonFunction.getUserPic(bean));
								}
								mActivity.startActivity(intent);
							}
							else {
								mActivity.startActivity(new Intent(mActivity,
										CallingPlansActivity.class));
							}
						}
						else {
							mActivity.startActivity(new Intent(mActivity,
									CallingPlansActivity.class));
						}
						
					}
				} catch (Exception e) {
					// Any failure here is only logged, and the tap has no visible effect.
					e.printStackTrace();
				}

			}
		});

		holder.root_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String is_paid_user = AppSession.getValue(mActivity,
							"is_paid_user");
					if (is_paid_user != null
							&& is_paid_user.equalsIgnoreCase("yes")) {

						// The user id reaches the detail screen through a static flag and the
						// session key favourite_user_id, not through intent extras.
						ProfileDetailActivity.is_from_view_prof = true;

						AppSession.save(mActivity, "favourite_user_id", ""
								+ bean.getUserid());

						Intent intent = new Intent(mActivity,
								ProfileDetailActivity.class);
						mActivity.startActivity(intent);
					} else {
						Intent intent = new Intent(mActivity,
								SubscribPackages.class);
						mActivity.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// This uses the same gating as the video button and differs only in CALLING_TYPE
		// "AUDIO_CALL".
		holder.audio_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					String is_paid_user = AppSession.getValue(mActivity,
							"is_paid_user");
					if (is_paid_user != null
							&& is_paid_user.equalsIgnoreCase("yes")) {
						Intent intent = new Intent(mActivity,
								InitiateOutgoingCall.class);
						AppSession.getValue(mActivity, "id");
						intent.putExtra("CALLING_USER_ID", ""
								+ bean.getUserid());
						intent.putExtra("CALLING_USER_NAME",
								bean.getDisplay_name());
						intent.putExtra("CALLING_TYPE", "AUDIO_CALL");

						if (CommonFunction.getUserPic(bean) != null
								&& !CommonFunction.getUserPic(bean)
										.equalsIgnoreCase("")) {
							intent.putExtra("CALLING_USER_PROFILE_PIC",
									CommonFunction.getUserPic(bean));
						}
						mActivity.startActivity(intent);
					} else {
                       String remaing_sec=AppSession.getValue(mActivity, "call_seconds");
						
						if (remaing_sec!=null && !remaing_sec.equalsIgnoreCase("")) {
							if (Integer.parseInt(remaing_sec)>=60) {
								Intent intent = new Intent(mActivity,
										InitiateOutgoingCall.class);
								AppSession.getValue(mActivity, "id");
								intent.putExtra("CALLING_USER_ID", ""
										+ bean.getUserid());
								intent.putExtra("CALLING_USER_NAME",
										bean.getDisplay_name());
								intent.putExtra("CALLING_TYPE", "AUDIO_CALL");

								if (CommonFunction.getUserPic(bean) != null
										&& !CommonFunction.getUserPic(bean)
												.equalsIgnoreCase("")) {
									intent.putExtra("CALLING_USER_PROFILE_PIC",
											CommonFunction.getUserPic(bean));
								}
								mActivity.startActivity(intent);
							}
							else {
								mActivity.startActivity(new Intent(mActivity,
										CallingPlansActivity.class));
							}
						}
						else {
							mActivity.startActivity(new Intent(mActivity,
									CallingPlansActivity.class));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		holder.lickr_name.setText("" + bean.getDisplay_name());
		// The duration view shows the age, so an age of 25 reads "Age 25".
		holder.duration.setText("Age " + bean.getAge());
		try {

			// The default image is set first, so a recycled row never keeps the previous user's
			// picture while loading or when the new user has none.
			holder.mFriendAvatar.setImageResource(R.drawable.lorvozo_circle);
			if (CommonFunction.getUserPic(bean) != null
					&& !CommonFunction.getUserPic(bean)
							.equalsIgnoreCase("")) {
				Glide.with(mActivity)
						.load(CommonFunction.getUserPic(bean))
						.placeholder(R.drawable.lorvozo_circle).into(holder.mFriendAvatar);
				// The same load is requested again 200 ms later on the UI thread through the name
				// view, unless the row has been rebound to another user since. Failures there are
				// only logged.
				holder.lickr_name.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (holder.bean == bean) {
								Glide.with(mActivity)
										.load(CommonFunction.getUserPic(bean))
										.placeholder(R.drawable.lorvozo_circle).into(holder.mFriendAvatar);
							}

						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}, 200);
			} else {
				holder.mFriendAvatar
						.setImageResource(R.drawable.lorvozo_circle);
					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rowView;
	}

	public static class ViewHolder {
		/**
		 * Holds the views looked up when a row is inflated, together with the user last bound to
		 * that row.
		 */
		public TextView lickr_name, distance, duration, time, unread_count;
		public GifImageView gif_message;
		private ImageView mFriendAvatar;
		public LinearLayout root_view;
		public RelativeLayout unread_count_circle;
		private ImageView call_icon, video_call, audio_call;
		UserInfo bean;
	}

}
