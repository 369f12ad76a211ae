// Stand-in for chatkit's MessagesList: a RecyclerView showing a MessagesListAdapter newest-at-bottom, with the list's style.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MessagesList extends RecyclerView {

    private final MessagesListStyle messagesListStyle;

    public MessagesList(Context context) {
        this(context, null);
    }

    public MessagesList(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessagesList(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        messagesListStyle = new MessagesListStyle(context);
    }

    /**
     * A MessagesListAdapter gets the list's style and a reversed vertical layout: position 0, the
     * newest message, is at the bottom.
     */
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (adapter instanceof MessagesListAdapter) {
            ((MessagesListAdapter<?>) adapter).setStyle(messagesListStyle);
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
        }
        super.setAdapter(adapter);
    }
}
