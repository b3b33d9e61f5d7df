/*
 * Feeds a list view with chat messages, picking one of two row layouts by the message's sender and
 * filling each row with the message text and a formatted timestamp. getItemViewType keeps recycled
 * rows of the two layouts apart, so getView can reuse a row together with the holder stored in its
 * tag.
 */
package com.torravan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvalia.chat.ChatMessage;
import com.norvalia.chat.MessageSender;
import com.torravan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ChatAdapter extends BaseAdapter {

    /**
     * Shared by every row: day-month-year, then 24-hour time with seconds, in the device's default
     * locale.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
    private Context context;
    private ArrayList<ChatMessage> messages;

    public ChatAdapter(ArrayList<ChatMessage> messages, Context context) {
        super();
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift when messages are inserted or removed.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed every value getItemViewType returns, so the sender ordinals in use have to
        // be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The list view hands getView only a recycled row made for the same type, which keeps the
        // holder casts below consistent.
        return messages.get(position).getSender().ordinal();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ChatMessage message = messages.get(i);
        if (message.getSender() == MessageSender.SELF) {

            SelfMessageHolder holder;
            if (view == null) {
                // First use of a self row: inflate it, look up both text views once and keep them
                // in the tag.
                view = LayoutInflater.from(context).inflate(R.layout.chat_user1_item, null, false);
                holder = new SelfMessageHolder();
                holder.messageText = (TextView) view.findViewById(R.id.message_text);
                holder.timeText = (TextView) view.findViewById(R.id.time_text);
                view.setTag(holder);
            } else {
                // A recycled row already carries its holder, so the view lookups are not repeated.
                holder = (SelfMessageHolder) view.getTag();
            }

            holder.messageText.setText(message.getText());
            holder.timeText.setText(timeFormat.format(message.getTimestamp()));

        } else if (message.getSender() == MessageSender.OTHER) {

            OtherMessageHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.chat_user2_item, null, false);
                holder = new OtherMessageHolder();
                holder.messageText = (TextView) view.findViewById(R.id.message_text);
                holder.timeText = (TextView) view.findViewById(R.id.time_text);
                view.setTag(holder);
            } else {
                holder = (OtherMessageHolder) view.getTag();

            }
            holder.messageText.setText(message.getText());
            holder.timeText.setText(timeFormat.format(message.getTimestamp()));

        } else {
            return null;
        }
        return view;
    }


    private class SelfMessageHolder {
        public TextView messageText;
        public TextView timeText;
    }

    private class OtherMessageHolder {
        public TextView messageText;
        public TextView timeText;
    }


}
