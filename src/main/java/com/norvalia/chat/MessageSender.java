/*
 * Marks whether a chat message was written by the user or by the other side.
 */
package com.norvalia.chat;

/** Who wrote a chat message: the user or the other side. */
public enum MessageSender {
    SELF, OTHER
}
