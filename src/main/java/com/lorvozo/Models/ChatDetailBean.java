package com.lorvozo.Models;

/**
 * One message as the chat list shows it: yourMsg is the readable text (or the image URL for an
 * image message), mine tells whether the signed-in user sent it.
 */
public class ChatDetailBean {
    String id = "";
    boolean mine = false;
    String yourMsg = "";
    String msg_type = "";
    String sentTime = "";
    public boolean seen = false;
    boolean is_for_delete = false;

    public ChatDetailBean(String id, boolean mine, String yourMsg, String msg_type, String sentTime, boolean seen) {
        this.id = id;
        this.mine = mine;
        this.yourMsg = yourMsg;
        this.msg_type = msg_type;
        this.sentTime = sentTime;
        this.seen = seen;
    }

    public String getId() {return id;}
    public boolean isMine() {return mine;}
    public String getYourMsg() {return yourMsg;}
    public String getMsg_type() {return msg_type;}
    public String getSentTime() {return sentTime;}
    public boolean getisIs_for_delete() {return is_for_delete;}
    public void setIs_for_delete(boolean is_for_delete) {this.is_for_delete = is_for_delete;}
}
