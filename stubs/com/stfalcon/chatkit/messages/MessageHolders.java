// Stand-in for chatkit's MessageHolders: the holder class and layout for each message kind, and the default holders.
package com.stfalcon.chatkit.messages;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.R;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageHolders {

    static final int VIEW_TYPE_DATE_HEADER = 130;
    static final int VIEW_TYPE_INCOMING_TEXT = 131;
    static final int VIEW_TYPE_OUTCOMING_TEXT = 132;
    static final int VIEW_TYPE_INCOMING_IMAGE = 133;
    static final int VIEW_TYPE_OUTCOMING_IMAGE = 134;

    /** A holder class and the layout it binds, for one view type. */
    private static class HolderConfig {
        Class<? extends BaseViewHolder> holder;
        int layout;
    }

    private final HolderConfig dateHeader = new HolderConfig();
    private final HolderConfig incomingText = new HolderConfig();
    private final HolderConfig outcomingText = new HolderConfig();
    private final HolderConfig incomingImage = new HolderConfig();
    private final HolderConfig outcomingImage = new HolderConfig();

    public MessageHolders setDateHeaderConfig(Class<? extends BaseViewHolder> holder, int layout) {
        return set(dateHeader, holder, layout);
    }

    public MessageHolders setIncomingTextConfig(Class<? extends BaseMessageViewHolder> holder, int layout) {
        return set(incomingText, holder, layout);
    }

    public MessageHolders setOutcomingTextConfig(Class<? extends BaseMessageViewHolder> holder, int layout) {
        return set(outcomingText, holder, layout);
    }

    public MessageHolders setIncomingImageConfig(Class<? extends BaseMessageViewHolder> holder, int layout) {
        return set(incomingImage, holder, layout);
    }

    public MessageHolders setOutcomingImageConfig(Class<? extends BaseMessageViewHolder> holder, int layout) {
        return set(outcomingImage, holder, layout);
    }

    private MessageHolders set(HolderConfig config, Class<? extends BaseViewHolder> holder, int layout) {
        config.holder = holder;
        config.layout = layout;
        return this;
    }

    /** The view type of an item: a Date is a header; a message by author and by having a picture. */
    static int getViewType(Object item, String senderId) {
        if (item instanceof Date)
            return VIEW_TYPE_DATE_HEADER;
        IMessage message = (IMessage) item;
        boolean outcoming = message.getUser() != null && senderId.equals(message.getUser().getId());
        boolean image = message instanceof MessageContentType.Image
                && ((MessageContentType.Image) message).getImageUrl() != null;
        if (image)
            return outcoming ? VIEW_TYPE_OUTCOMING_IMAGE : VIEW_TYPE_INCOMING_IMAGE;
        return outcoming ? VIEW_TYPE_OUTCOMING_TEXT : VIEW_TYPE_INCOMING_TEXT;
    }

    /** Inflates the view type's layout and makes its holder through the (View, Object payload) or (View) constructor. */
    BaseViewHolder<?> createHolder(ViewGroup parent, int viewType, MessagesListStyle style) {
        HolderConfig config;
        switch (viewType) {
            case VIEW_TYPE_DATE_HEADER:
                config = dateHeader;
                break;
            case VIEW_TYPE_OUTCOMING_TEXT:
                config = outcomingText;
                break;
            case VIEW_TYPE_INCOMING_IMAGE:
                config = incomingImage;
                break;
            case VIEW_TYPE_OUTCOMING_IMAGE:
                config = outcomingImage;
                break;
            default:
                config = incomingText;
                break;
        }
        if (config.holder == null)
            throw new IllegalStateException("No holder set for view type " + viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(config.layout, parent, false);
        BaseViewHolder<?> holder;
        try {
            Constructor<? extends BaseViewHolder> constructor;
            try {
                constructor = config.holder.getDeclaredConstructor(View.class, Object.class);
                constructor.setAccessible(true);
                holder = constructor.newInstance(view, null);
            } catch (NoSuchMethodException e) {
                constructor = config.holder.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                holder = constructor.newInstance(view);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Can't create " + config.holder.getName(), e);
        }
        if (style != null)
            holder.applyStyle(style);
        return holder;
    }

    /** A list item holder: binds one item (a message, or a Date for a header). */
    public abstract static class BaseViewHolder<D> extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBind(D data);

        /** Applies the list's style once, when the holder is made. */
        public void applyStyle(MessagesListStyle style) {
        }
    }

    /** A message holder; the adapter hands it its image loader before each bind. */
    public abstract static class BaseMessageViewHolder<M extends IMessage> extends BaseViewHolder<M> {

        protected Object payload;
        ImageLoader imageLoader;

        public BaseMessageViewHolder(View itemView, Object payload) {
            super(itemView);
            this.payload = payload;
        }

        /** Selection of messages is not offered by this stand-in's adapter, so none is selected. */
        public boolean isSelected() {
            return false;
        }

        /** Links in the text open on tap; a tap elsewhere on the text still reaches the message. */
        public void configureLinksBehavior(TextView text) {
            text.setLinksClickable(false);
            text.setMovementMethod(LinkMovementMethod.getInstance());
            // setMovementMethod made the text clickable; give plain taps back to the item view
            text.setClickable(false);
            text.setLongClickable(false);
            text.setFocusable(false);
        }

        static String formatTime(Date date) {
            return date == null ? "" : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
    }

    /** A text message: bubble, text and time. */
    public abstract static class BaseTextMessageViewHolder<M extends IMessage> extends BaseMessageViewHolder<M> {

        protected ViewGroup bubble;
        protected TextView text;
        protected TextView time;

        BaseTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            bubble = itemView.findViewById(R.id.bubble);
            text = itemView.findViewById(R.id.messageText);
            time = itemView.findViewById(R.id.messageTime);
        }

        @Override
        public void onBind(M message) {
            if (bubble != null)
                bubble.setSelected(isSelected());
            if (text != null)
                text.setText(message.getText());
            if (time != null)
                time.setText(formatTime(message.getCreatedAt()));
        }

        void applyTextStyle(android.graphics.drawable.Drawable bubbleDrawable, int textColor, int textSize,
                            int textStyle, int linkColor, int autoLinkMask) {
            if (bubble != null)
                ViewCompat.setBackground(bubble, bubbleDrawable);
            if (text != null) {
                text.setTextColor(textColor);
                text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
                text.setTypeface(text.getTypeface(), textStyle);
                text.setAutoLinkMask(autoLinkMask);
                text.setLinkTextColor(linkColor);
                configureLinksBehavior(text);
            }
        }
    }

    /**
     * Unlike chatkit's incoming holders, this one has no avatar, so nothing loads the author's
     * picture through the image loader.
     */
    public static class IncomingTextMessageViewHolder<M extends IMessage> extends BaseTextMessageViewHolder<M> {

        public IncomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }

        @Override
        public void onBind(M message) {
            super.onBind(message);
        }

        /**
         * Only the bubble background and the text are styled. Chatkit's incoming text holder also
         * sets the bubble padding and the time's color and size from the style.
         */
        @Override
        public void applyStyle(MessagesListStyle style) {
            applyTextStyle(style.getIncomingBubbleDrawable(), style.getIncomingTextColor(), style.getIncomingTextSize(),
                    style.getIncomingTextStyle(), style.getIncomingTextLinkColor(), style.getTextAutoLinkMask());
        }
    }

    public static class OutcomingTextMessageViewHolder<M extends IMessage> extends BaseTextMessageViewHolder<M> {

        public OutcomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }

        @Override
        public void onBind(M message) {
            super.onBind(message);
        }

        @Override
        public void applyStyle(MessagesListStyle style) {
            applyTextStyle(style.getOutcomingBubbleDrawable(), style.getOutcomingTextColor(), style.getOutcomingTextSize(),
                    style.getOutcomingTextStyle(), style.getOutcomingTextLinkColor(), style.getTextAutoLinkMask());
            if (time != null)
                time.setTextColor(style.getOutcomingTimeTextColor());
        }
    }

    /** A picture message: the image, loaded by the adapter's image loader, and the time. */
    public abstract static class BaseImageMessageViewHolder<M extends MessageContentType.Image> extends BaseMessageViewHolder<M> {

        protected ImageView image;
        protected TextView time;

        BaseImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            image = itemView.findViewById(R.id.image);
            time = itemView.findViewById(R.id.messageTime);
        }

        @Override
        public void onBind(M message) {
            if (time != null)
                time.setText(formatTime(message.getCreatedAt()));
            if (image != null && imageLoader != null)
                imageLoader.loadImage(image, message.getImageUrl(), getPayloadForImageLoader(message));
        }

        /** What the image loader gets as payload for this message; none by default. */
        protected Object getPayloadForImageLoader(M message) {
            return null;
        }
    }

    public static class IncomingImageMessageViewHolder<M extends MessageContentType.Image> extends BaseImageMessageViewHolder<M> {

        public IncomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }

        @Override
        public void onBind(M message) {
            super.onBind(message);
        }

        /**
         * Leaves the holder unstyled. Chatkit's image holders take their time text color and size
         * from the style.
         */
        @Override
        public void applyStyle(MessagesListStyle style) {
        }
    }

    public static class OutcomingImageMessageViewHolder<M extends MessageContentType.Image> extends BaseImageMessageViewHolder<M> {

        public OutcomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }

        @Override
        public void onBind(M message) {
            super.onBind(message);
        }

        /**
         * Empty like the incoming one, whereas chatkit styles the outgoing image holder's time
         * from the style.
         */
        @Override
        public void applyStyle(MessagesListStyle style) {
        }
    }

    /** The date header: the day in messageText, e.g. "5 марта 2024". */
    public static class DefaultDateHeaderViewHolder extends BaseViewHolder<Date> {

        protected TextView text;

        public DefaultDateHeaderViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.messageText);
        }

        @Override
        public void onBind(Date date) {
            if (text != null)
                text.setText(new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(date));
        }
    }
}
