/*
 * Wraps a ChatCounsellingMessageDTO under chatdata with a fixed auth_key string, read back through
 * getData().
 */
package com.lorvozo.Models;

public class ChatMessageReqDTO {
	String auth_key = "";
	ChatCounsellingMessageDTO chatdata;

	public ChatMessageReqDTO(ChatCounsellingMessageDTO chatMessageDTO){
		super();
		this.auth_key ="YOUR_AUTH_KEY";
		this.chatdata = chatMessageDTO;
	}

	public ChatCounsellingMessageDTO getData() {
		return chatdata;
	}

}
