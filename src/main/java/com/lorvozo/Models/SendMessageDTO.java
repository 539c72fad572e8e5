/*
 * Pairs a SendMessageDataDTO, stored as chatdata, with an auth_key that the constructor sets to a
 * fixed string.
 */
package com.lorvozo.Models;

public class SendMessageDTO {
    String auth_key = "";
    SendMessageDataDTO chatdata;

    public SendMessageDTO(SendMessageDataDTO sendMessageDataDTO){
        super();
        this.auth_key ="YOUR_AUTH_KEY";
        this.chatdata = sendMessageDataDTO;
    }

    public SendMessageDataDTO getData() {
        return chatdata;
    }
}
