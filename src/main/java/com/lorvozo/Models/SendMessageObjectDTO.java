/*
 * Outer wrapper that nests a SendMessageDTO under requestData, returned unchanged by
 * getRequestData().
 */
package com.lorvozo.Models;

public class SendMessageObjectDTO {
    SendMessageDTO requestData = null;

    public SendMessageDTO getRequestData() {
        return requestData;
    }

    public SendMessageObjectDTO(SendMessageDTO requestData){
        super();

        this.requestData =requestData;
    }
}
