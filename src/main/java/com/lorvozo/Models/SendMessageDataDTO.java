package com.lorvozo.Models;

/**
 * One message to send, under chatdata in SendMessageDTO. content is Base64 by CryptLib; type is
 * "text", "image", "gif", "gift", "audio" or "location" as the chat lists read it.
 */
public class SendMessageDataDTO {
    String sender_id = "";
    String receiver_id = "";
    String content = "";
    String type = "";

    public SendMessageDataDTO(String sender_id, String receiver_id, String content, String type) {
        this.sender_id = sender_id;
        this.receiver_id = receiver_id;
        this.content = content;
        this.type = type;
    }
}
