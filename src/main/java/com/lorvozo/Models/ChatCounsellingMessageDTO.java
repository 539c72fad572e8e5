/*
 * Holds a sender id, a receiver id and a last-updated date string for a chat request; only the
 * date can change after construction.
 */
package com.lorvozo.Models;

public class ChatCounsellingMessageDTO {
	String sender_id = "";
	String lastUpdatedDate = "";
	String receiver_id = "";
	public ChatCounsellingMessageDTO(String sender_id,String lastUpdatedDate,String receiver_id) {
		this.sender_id = sender_id;
		this.lastUpdatedDate = lastUpdatedDate;
		this.receiver_id = receiver_id;
	}
	public void setLastUpdatedDate(String dateTime) {
		this.lastUpdatedDate = dateTime;
	}
}
