/*
 * Holds one chat message as a fixed value: the sender side, text and time are set by the
 * constructor and only read afterwards. The Date is stored and returned as given, not copied.
 */
package com.norvalia.chat;

import java.util.Date;

/** One chat message: who wrote it, its text and when. */
public class ChatMessage {
    private final MessageSender sender;
    private final String text;
    private final Date timestamp;

    public ChatMessage(MessageSender sender, String text, Date timestamp) {
        this.sender = sender;
        this.text = text;
        this.timestamp = timestamp;
    }

    public MessageSender getSender() {
        return sender;
    }

    public String getText() {
        return text;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
