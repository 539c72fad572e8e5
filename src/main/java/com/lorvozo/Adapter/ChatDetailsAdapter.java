/*
 * Shows chat messages as rows that each hold a sent half and a received half. isMine picks which
 * half is visible, and msg_type picks what it shows: text, "My Location" with a map icon, an image
 * loaded with Glide, or an audio icon. Paid users also see a read or unread marker. The rows also
 * run a selection mode for deletion: a long press marks a message, shows its overlay and shows
 * ChatActivity's delete button, and later taps toggle marks. Without that mode, a tap is passed to
 * ChatActivity.performClick. The flags is_from_longclick and is_from_delete belong to the adapter,
 * so every row shares them.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvozo.ChatScreen.ChatActivity;
import com.lorvozo.Models.ChatDetailBean;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class ChatDetailsAdapter extends BaseAdapter{
	private Activity mActivity;
	public ArrayList<ChatDetailBean> mChatList = new ArrayList<>();
	/**
	 * getView overwrites this on every bind, so the listeners below read mChatList.get(position)
	 * instead of this field.
	 */
	ChatDetailBean bean=null;
	/**
	 * Set when the click that follows a long press arrives; nothing in this class sets it back to
	 * false.
	 */
	public boolean is_from_delete=false;
	/**
	 * Set by a long press and cleared by the next click, which turns it into is_from_delete.
	 */
	public boolean is_from_longclick=false;
	public ChatDetailsAdapter(Activity activity, ArrayList<ChatDetailBean> mChatList) {
		this.mActivity = activity;
		this.mChatList = mChatList;
	}

	@Override
	public int getCount() {
		return mChatList.size();
	}

	@Override
	public ChatDetailBean getItem(int position) {
		return mChatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View nView, ViewGroup parent) {
		View rowView = nView;
		final ViewHolder holder;
		try {
			if (rowView == null) {
				LayoutInflater mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = mLayoutInflater.inflate(R.layout.counsel_chat_details_row_item, null);
				// Create object for view holder class
				holder = new ViewHolder();
				holder.receive_message_text = (TextView) rowView.findViewById(R.id.receive_message_text);
				holder.receive_message_date = (TextView) rowView.findViewById(R.id.receive_message_date);
				holder.sent_message_date = (TextView) rowView.findViewById(R.id.sent_message_date);
				holder.sent_message_text = (TextView) rowView.findViewById(R.id.sent_message_text);
				holder.seen_message = (TextView) rowView.findViewById(R.id.seen_message);
				holder.map_icon = (TextView) rowView.findViewById(R.id.map_icon);
				holder.map_icon_other = (TextView) rowView.findViewById(R.id.map_icon_other);
				holder.chat_receive_layout = (LinearLayout) rowView.findViewById(R.id.chat_receive_layout);
				holder.my_chat_click = (LinearLayout) rowView.findViewById(R.id.my_chat_click);
				holder.other_chat_click = (LinearLayout) rowView.findViewById(R.id.other_chat_click);
				holder.my_gif = (GifImageView) rowView.findViewById(R.id.my_gif);
				holder.other_my_gif = (GifImageView) rowView.findViewById(R.id.other_my_gif);
				holder.my_image = (ImageView) rowView.findViewById(R.id.my_image);
				holder.other_image = (ImageView) rowView.findViewById(R.id.other_image);
				holder.other_audio = (ImageView) rowView.findViewById(R.id.other_audio);
				holder.my_audio = (ImageView) rowView.findViewById(R.id.my_audio);
				holder.rootview = (LinearLayout) rowView.findViewById(R.id.rootview);
				holder.sent_msg_ll = (LinearLayout) rowView.findViewById(R.id.sent_msg_ll);
				holder.llBackSend=(LinearLayout)rowView.findViewById(R.id.llBackSend);
				// These ids are set only when the row is first inflated, from that position, and a
				// recycled row keeps them.
				holder.sent_message_text.setId(position+1);
				holder.receive_message_text.setId(position+2);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}

			bean = mChatList.get(position);
			try {
				String is_paid_user = AppSession.getValue(mActivity, "is_paid_user");
				// For paid users the marker shows the read or unread drawable according to
				// bean.seen; for everyone else it is hidden.
				if(is_paid_user != null && is_paid_user.equalsIgnoreCase("yes")){
                	if(bean.seen == true){
                		 holder.seen_message.setBackgroundResource(R.drawable.read);
                	}
                	else{
                		holder.seen_message.setBackgroundResource(R.drawable.unread);
                	}
                }
                else{
                	holder.seen_message.setVisibility(View.GONE);
                }
  
                // Both GIF views are hidden here, and no branch below shows them again.
                holder.my_gif.setVisibility(View.GONE);
			    holder.other_my_gif.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Each branch first resets every view of its half, because a recycled row may hold
			// another kind of message. It then shows only what msg_type needs. The type is matched
			// ignoring case, and a null or unknown type falls through to plain text.
			if (bean.isMine()) {
				try {
					holder.sent_msg_ll.setVisibility(View.VISIBLE);
					holder.chat_receive_layout.setVisibility(View.GONE);
					holder.map_icon.setVisibility(View.GONE);
					holder.my_gif.setVisibility(View.GONE);
					holder.my_image.setVisibility(View.GONE);
					holder.my_audio.setVisibility(View.GONE);
					holder.my_chat_click.setVisibility(View.VISIBLE);
					holder.sent_message_text.setVisibility(View.VISIBLE);
					
					if (bean.getMsg_type() != null && bean.getMsg_type().equalsIgnoreCase("location")) {
						holder.sent_message_text.setText("My Location");
						holder.map_icon.setVisibility(View.VISIBLE);
					} else if (bean.getMsg_type() != null && bean.getMsg_type().equalsIgnoreCase("gift")) {
						holder.sent_message_text.setVisibility(View.GONE);
						holder.my_image.setVisibility(View.VISIBLE);
						// Gift and image messages both use getYourMsg as the image source.
						Glide.with(mActivity).load(bean.getYourMsg()).placeholder(R.drawable.place_holder).into(holder.my_image);
					} else if (bean.getMsg_type() != null && bean.getMsg_type().equalsIgnoreCase("image")) {
						holder.sent_message_text.setVisibility(View.GONE);
						holder.my_image.setVisibility(View.VISIBLE);
						Glide.with(mActivity).load(bean.getYourMsg()).placeholder(R.drawable.place_holder).into(holder.my_image);
					}
					else if (bean.getMsg_type() != null && bean.getMsg_type().equalsIgnoreCase("audio")) {
						holder.sent_message_text.setVisibility(View.GONE);
						holder.my_audio.setVisibility(View.VISIBLE);
					}
					else {
						holder.sent_message_text.setText(bean.getYourMsg());
					}
					
					holder.sent_message_date.setText(bean.getSentTime());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					holder.sent_msg_ll.setVisibility(View.GONE);
					holder.chat_receive_layout.setVisibility(View.VISIBLE);
					holder.other_my_gif.setVisibility(View.GONE);
					holder.map_icon_other.setVisibility(View.GONE);
					holder.other_image.setVisibility(View.GONE);
					holder.other_audio.setVisibility(View.GONE);
					holder.other_chat_click.setVisibility(View.VISIBLE);
					holder.receive_message_text.setVisibility(View.VISIBLE);
					if (bean.getMsg_type() != null && bean.getMsg_type().equalsIgnoreCase("location")) {
						holder.receive_message_text.setText("My Location");
						holder.map_icon_other.setVisibility(View.VISIBLE);
					} else if (bean.getMsg_type() != null && bean.getMsg_type().equalsIgnoreCase("gift")) {
						holder.receive_message_text.setVisibility(View.GONE);
						holder.other_image.setVisibility(View.VISIBLE);
						Glide.with(mActivity).load(bean.getYourMsg()).placeholder(R.drawable.place_holder).into(holder.other_image);
					} else if (bean.getMsg_type() != null && bean.getMsg_type().equalsIgnoreCase("image")) {
						holder.receive_message_text.setVisibility(View.GONE);
						holder.other_image.setVisibility(View.VISIBLE);
						Glide.with(mActivity).load(bean.getYourMsg()).placeholder(R.drawable.place_holder).into(holder.other_image);
					}
					else if (bean.getMsg_type() != null && bean.getMsg_type().equalsIgnoreCase("audio")) {
						holder.receive_message_text.setVisibility(View.GONE);
						holder.other_audio.setVisibility(View.VISIBLE);
					}
					else {
						holder.receive_message_text.setText(bean.getYourMsg());
					}
					holder.receive_message_date.setText(bean.getSentTime());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			try {
				// The overlay marks rows selected for deletion. At bind the row is not measured yet
				// (or holds the previous message's height), so the overlay fills the row instead.
				holder.llBackSend.setVisibility(View.GONE);
				// The mark is stored in the bean, not the view, so a selection survives scrolling
				// and rebinding.
				if (bean.getisIs_for_delete()) {
					holder.llBackSend.setVisibility(View.VISIBLE);
					holder.llBackSend.getLayoutParams().height=ViewGroup.LayoutParams.MATCH_PARENT;
				}
				else {
					holder.llBackSend.setVisibility(View.GONE);
				}
				
				// A long press marks this position and sizes the overlay to the row's measured
				// height, which is known now that the row is on screen. The cast means this
				// adapter must be hosted by ChatActivity. Returning false leaves the press
				// unconsumed, so releasing also delivers a click, and is_from_longclick makes the
				// click listener absorb exactly that one click.
				holder.rootview.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						is_from_longclick=true;
						holder.llBackSend.getLayoutParams().height=holder.rootview.getHeight();
						mChatList.get(position).setIs_for_delete(true);
						holder.llBackSend.setVisibility(View.VISIBLE);
						((ChatActivity) mActivity).delete_button.setVisibility(View.VISIBLE);
						return false;
					}
				});
				
				// The click listener has three cases. The click left over from a long press
				// switches into delete mode. In delete mode, a tap toggles this message's mark and
				// overlay. Otherwise the tap goes to ChatActivity.
				holder.rootview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (is_from_longclick) {
							is_from_delete=true;
							is_from_longclick=false;
						}
						else if (is_from_delete) {
							if (mChatList.get(position).getisIs_for_delete()) {
								mChatList.get(position).setIs_for_delete(false);
								holder.llBackSend.setVisibility(View.GONE);
								
							}
							else {
								mChatList.get(position).setIs_for_delete(true);
								holder.llBackSend.getLayoutParams().height=holder.rootview.getHeight();
								holder.llBackSend.setVisibility(View.VISIBLE);
							}
						}
						else {
							((ChatActivity) mActivity).performClick(position);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rowView;
	}

	/**
	 * Appends to the shared list and calls notifyDataSetChanged so the list view rebinds its rows.
	 */
	public void add(ChatDetailBean object) {
		mChatList.add(object);
		notifyDataSetChanged();
	}

    
	/**
	 * Holds the views looked up once when a row is inflated; it is stored as the row's tag for
	 * reuse.
	 */
	public static class ViewHolder {
		public TextView receive_message_text, receive_message_date, sent_message_date, sent_message_text, seen_message, map_icon, map_icon_other;
		public LinearLayout chat_receive_layout, my_chat_click, other_chat_click;
		public GifImageView my_gif, other_my_gif;
		public LinearLayout rootview,sent_msg_ll,llBackSend;
		public ImageView other_audio,my_audio;
		public ImageView my_image, other_image;
	}
	
}
