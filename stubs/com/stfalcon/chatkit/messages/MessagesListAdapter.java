// Stand-in for chatkit's MessagesListAdapter: the messages newest first, a date header after each day's oldest message, bound by MessageHolders.
package com.stfalcon.chatkit.messages;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MessagesListAdapter<M extends IMessage> extends RecyclerView.Adapter<MessageHolders.BaseViewHolder> {

    public interface OnMessageClickListener<M extends IMessage> {
        void onMessageClick(M message);
    }

    public interface OnMessageLongClickListener<M extends IMessage> {
        void onMessageLongClick(M message);
    }

    protected ImageLoader imageLoader;

    private final String senderId;
    private final MessageHolders holders;
    /** Newest first; position 0 shows at the bottom of the list. */
    private final List<M> messages = new ArrayList<>();
    /** The messages with their date headers: what the list shows. */
    private final List<Object> items = new ArrayList<>();
    private MessagesListStyle style;
    private RecyclerView recyclerView;
    private OnMessageClickListener<M> onMessageClickListener;
    private OnMessageLongClickListener<M> onMessageLongClickListener;

    /** senderId is the user whose messages are outgoing. */
    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    void setStyle(MessagesListStyle style) {
        this.style = style;
    }

    public void setOnMessageClickListener(OnMessageClickListener<M> onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    public void setOnMessageLongClickListener(OnMessageLongClickListener<M> onMessageLongClickListener) {
        this.onMessageLongClickListener = onMessageLongClickListener;
    }

    /** Adds a new message at the bottom; scroll moves the list to it. */
    public void addToStart(M message, boolean scroll) {
        messages.add(0, message);
        updateItems();
        if (scroll && recyclerView != null)
            recyclerView.scrollToPosition(0);
    }

    /** Adds older messages above the others; with reverse the given list is oldest first. */
    public void addToEnd(List<M> messages, boolean reverse) {
        if (reverse)
            Collections.reverse(messages);
        this.messages.addAll(messages);
        updateItems();
    }

    public void clear() {
        messages.clear();
        updateItems();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return MessageHolders.getViewType(items.get(position), senderId);
    }

    @NonNull
    @Override
    public MessageHolders.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return holders.createHolder(parent, viewType, style);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull MessageHolders.BaseViewHolder holder, int position) {
        final Object item = items.get(position);
        if (holder instanceof MessageHolders.BaseMessageViewHolder) {
            ((MessageHolders.BaseMessageViewHolder<?>) holder).imageLoader = imageLoader;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMessageClickListener != null)
                        onMessageClickListener.onMessageClick((M) item);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onMessageLongClickListener == null)
                        return false;
                    onMessageLongClickListener.onMessageLongClick((M) item);
                    return true;
                }
            });
        }
        holder.onBind(item);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /** Rebuilds the shown items: each message, and a header with the day after the day's oldest one. */
    private void updateItems() {
        items.clear();
        for (int i = 0; i < messages.size(); i++) {
            M message = messages.get(i);
            items.add(message);
            Date date = message.getCreatedAt();
            Date older = i + 1 < messages.size() ? messages.get(i + 1).getCreatedAt() : null;
            if (date != null && (older == null || !sameDay(date, older)))
                items.add(date);
        }
        // Every change rebuilds all items and redraws the whole list in this stub, whereas
        // chatkit's adapter inserts only the new rows, such as the message and its date header,
        // and notifies just those positions.
        notifyDataSetChanged();
    }

    private static boolean sameDay(Date first, Date second) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
