/*
 * Shows chat messages in a ChatKit list, turning server JSON arrays into ChatMessageItem objects
 * and picking custom text and image holders for incoming and outgoing messages. Image loading goes
 * through a custom loader. Each image holder stores its message and hands itself to the loader as
 * the payload. The loader then either shows a file card for documents or fetches the picture with
 * Glide, switching the holder between progress, image and error states. The context used for
 * loading comes from the RecyclerView the adapter is attached to, so images can load only after
 * attachment.
 */
package ru.alsano.ui.fragment.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.stfalcon.chatkit.messages.MessagesListStyle;

import java.util.ArrayList;
import java.util.List;

import mdw.utils.drawable.DrawableUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.model.signal.ChatInfo;
import ru.alsano.core.App;
import ru.alsano.utils.GraphicUtils;

public class ChatMessagesAdapter extends MessagesListAdapter<ChatMessageItem>
        implements MessagesListAdapter.OnMessageLongClickListener<ChatMessageItem> {

    /**
     * Set in onAttachedToRecyclerView and read only by getContext; it is null until the adapter is
     * attached.
     */
    private RecyclerView recyclerView;

    public ChatMessagesAdapter( String senderId,
                                MessagesListAdapter.OnMessageClickListener<ChatMessageItem> listener ) {
        // No loader goes to the base constructor because the anonymous loader below calls
        // getContext, and an instance-bound inner class cannot be created before super returns.
        // The protected imageLoader field is assigned right after instead, and holdersConfig is
        // static for the same reason.
        super( senderId, holdersConfig(), null );

        this.imageLoader = new ImageLoader() {

            @Override
            public void loadImage( final ImageView imageView, String url, Object payload ) {
                // The payload is the image holder itself, returned by getPayloadForImageLoader;
                // any other payload means there is no holder to update, so nothing is loaded.
                DocMessage coming = payload instanceof DocMessage ? (DocMessage) payload : null;
                if (coming == null)
                    return;
                // DOC_URL marks a document that is not a picture. Clearing first cancels any Glide
                // request still running for a picture this recycled view showed earlier, so that
                // request cannot draw over the file card.
                if (ChatMessageItem.DOC_URL.equals( url )) {
                    Glide.with( imageView ).clear( imageView );
                    coming.showMessageInfoDoc( coming.getChatMessageItem().getFileName() );
                } else {
                    // The holder hides the image and shows the spinner before the request starts;
                    // the listener below then switches it to the picture or to an error card
                    // naming the file.
                    coming.showProgress();
                    // The url is the relative 'chat/type/doc' path from ChatMessageItem, passed
                    // through DataController.urlChatMessageFile before loading. The request times
                    // out after 1000 ms and may use both the disk and memory caches.
                    Glide.with(getContext()).load(DataController.urlChatMessageFile(url)).apply( new RequestOptions().timeout(1000)).diskCacheStrategy( DiskCacheStrategy.AUTOMATIC ).skipMemoryCache( false )
                            .addListener( new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed( @Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource ) {
                                    // If the holder has no message yet, the file name part of the
                                    // error text is left empty.
                                    if (coming != null)
                                        coming.showMessageInfoError( "Ошибка изображения\n" +
                                                "Файл: " + (coming.getChatMessageItem() == null ? "" : coming.getChatMessageItem().getFileName()) );
                                    // Returning false lets Glide go on to notify the target as
                                    // usual instead of treating the failure as handled here.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady( Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource ) {
                                    if (coming != null)
                                        coming.showImage();
                                    // Returning false lets Glide still put the drawable into
                                    // imageView; showImage only resizes and reveals it.
                                    return false;
                                }
                            }).into(imageView);
                }
            }
        };

        setOnMessageLongClickListener( this );
        this.setOnMessageClickListener( listener );
    }


    @Override
    public void onAttachedToRecyclerView( @NonNull RecyclerView recyclerView ) {
        super.onAttachedToRecyclerView( recyclerView );
        this.recyclerView = recyclerView;
    }

    /**
     * Returns null before the adapter is attached to a RecyclerView.
     */
    public Context getContext() {
        return recyclerView != null ? recyclerView.getContext() : null;
    }

    /**
     * Registers the custom holders with their layouts. The image layouts must contain
     * progressCircular, messageInfodoc, messageInfodocImage and messageInfodocText, because the
     * image holders use these views without null checks.
     */
    private static MessageHolders holdersConfig() {
        MessageHolders holders = new MessageHolders();
        holders.setDateHeaderConfig( MessageHolders.DefaultDateHeaderViewHolder.class, R.layout.item_date_header );
        holders.setOutcomingTextConfig( OutTextMessageViewHolder.class, R.layout.item_message_outcoming_text );
        holders.setOutcomingImageConfig( OutImageMessageViewHolder.class, R.layout.item_message_outcoming_image );
        holders.setIncomingTextConfig( InTextMessageViewHolder.class, R.layout.item_message_incoming_text );
        holders.setIncomingImageConfig( InImageMessageViewHolder.class, R.layout.item_message_incoming_image );
        return holders;
    }


    /**
     * Appends a page of messages in one call. Each array element must be a JSON object. If
     * getJSONObject throws, nothing from this array is added, because the list is handed over only
     * after the loop. The true flag asks ChatKit to reverse the list before appending.
     */
    public void addAll( JSONArray messagesJsonArray ) throws JSONException {
        if (messagesJsonArray == null) {
            return;
        }

        List<ChatMessageItem> messages = new ArrayList<>();

        for (int i = 0; i < messagesJsonArray.length(); i++) {
            JSONObject jsonObjectMessage = messagesJsonArray.getJSONObject( i );
            messages.add( new ChatMessageItem( jsonObjectMessage ) );
        }

        addToEnd(
                messages,
                true
        );
    }

    /**
     * Inserts messages one at a time at the start of the list and scrolls after each, so the
     * array's last element ends up first. A bad element throws after the earlier ones are already
     * added.
     */
    public void add( JSONArray messagesJsonArray ) throws JSONException {
        if (messagesJsonArray == null) {
            return;
        }

        List<ChatMessageItem> messages = new ArrayList<>();

        for (int i = 0; i < messagesJsonArray.length(); i++) {
            JSONObject jsonObjectMessage = messagesJsonArray.getJSONObject( i );
            addToStart(
                    new ChatMessageItem( jsonObjectMessage ),
                    true
            );
        }

    }

    @Override
    public void onMessageLongClick( ChatMessageItem message ) {
        message.isDoc();
    }



    /**
     * Behaves exactly like ChatKit's outgoing text holder, typed to ChatMessageItem.
     */
    public static class OutTextMessageViewHolder extends MessageHolders.OutcomingTextMessageViewHolder<ChatMessageItem> {




        public OutTextMessageViewHolder( View itemView, Object payload ) {
            super( itemView, payload );


        }

        @Override
        public void onBind( ChatMessageItem message ) {
            super.onBind( message );
        }
    }

    public static class InTextMessageViewHolder extends MessageHolders.IncomingTextMessageViewHolder<ChatMessageItem> {
        /**
         * Optional sender label; layouts without R.id.messageFrom leave it null, and onBind then
         * skips it.
         */
        TextView messageFrom;

        public InTextMessageViewHolder( View itemView, Object payload ) {
            super( itemView, payload );
            messageFrom = itemView.findViewById( R.id.messageFrom );
        }

        @Override
        public void onBind( ChatMessageItem message ) {
            super.onBind( message );
            if (messageFrom != null) {
                // Private chats hide the sender. So do messages whose user has no name, which
                // ChatMessageItem produces when IDCHAT is missing or 0.
                if (message.idChatType() == ChatInfo.ChatTypePrivate) {
                    messageFrom.setVisibility( View.GONE );
                } else {
                    if (message.getUser().getName() == null) {
                        messageFrom.setVisibility( View.GONE );
                    } else {
                        messageFrom.setVisibility( View.VISIBLE );
                        messageFrom.setText( message.getUser().getName() );
                    }
                }
            }
        }

    }

    /**
     * Lets the image loader drive an image holder's display without knowing whether it is incoming
     * or outgoing. Both image holders implement it with the same steps and differ only in colours.
     */
    interface DocMessage {

        ChatMessageItem getChatMessageItem();

        void showMessageInfoDoc( String text );

        void showMessageInfoError( String text );


        void showProgress();

        void showImage();
    }


    public static class InImageMessageViewHolder extends MessageHolders.IncomingImageMessageViewHolder<ChatMessageItem>
            implements ChatMessagesAdapter.DocMessage {

        ViewGroup bubble;
        TextView text;
        /**
         * Set by getPayloadForImageLoader just before the loader runs, so loader callbacks read
         * the message this holder was bound to.
         */
        ChatMessageItem chatMessageItem;
        TextView messageFrom;
        ProgressBar progressCircular;
        ViewGroup messageInfodoc;
        ImageView messageInfodocImage;
        TextView messageInfodocText;
        /**
         * Each icon is built on first use and reused for later binds of this holder.
         */
        Drawable errorIcon = null;
        Drawable docIcon = null;


        public InImageMessageViewHolder( View itemView, Object payload ) {
            super( itemView, payload );
            init( itemView );

        }


        private void init( View itemView ) {
            bubble = itemView.findViewById( R.id.bubble );
            text = itemView.findViewById( R.id.messageText );
            messageFrom = itemView.findViewById( R.id.messageFrom );
            progressCircular = itemView.findViewById( R.id.progressCircular );
            // The spinner drawable becomes a grey circle of size 32; the outgoing holder uses
            // white.
            progressCircular.setIndeterminateDrawable( GraphicUtils.createCicle( Color.GRAY, 32 ) );
            messageInfodoc = itemView.findViewById( R.id.messageInfodoc );
            messageInfodocImage = itemView.findViewById( R.id.messageInfodocImage );
            messageInfodocText = itemView.findViewById( R.id.messageInfodocText );

        }

        @Override
        public void onBind( ChatMessageItem message ) {
            super.onBind( message );

            // Mirrors the adapter's selection state onto the bubble's selected state.
            if (bubble != null)
                bubble.setSelected( isSelected() );

            if (messageFrom != null) {
                if (message.idChatType() == ChatInfo.ChatTypePrivate) {
                    messageFrom.setVisibility( View.GONE );
                } else {
                    if (message.getUser().getName() == null) {
                        messageFrom.setVisibility( View.GONE );
                    } else {
                        messageFrom.setVisibility( View.VISIBLE );
                        messageFrom.setText( message.getUser().getName() );
                    }
                }
            }

            if (text != null) {
                text.setText( message.getText() );
                // The caption disappears for messages with empty text, so image-only messages have
                // no blank line.
                text.setVisibility(!TextUtils.isEmpty( message.getText() ) ? View.VISIBLE : View.GONE);
            }

        }

        @Override
        public void applyStyle( MessagesListStyle messagesListStyle ) {
            super.applyStyle( messagesListStyle );
            if (bubble != null)
                ViewCompat.setBackground( bubble, messagesListStyle.getIncomingBubbleDrawable() );
            if (text != null) {
                text.setTextColor( messagesListStyle.getIncomingTextColor() );
                text.setTextSize( TypedValue.COMPLEX_UNIT_PX, messagesListStyle.getIncomingTextSize() );
                text.setTypeface( text.getTypeface(), messagesListStyle.getIncomingTextStyle() );
                text.setAutoLinkMask( messagesListStyle.getTextAutoLinkMask() );
                text.setLinkTextColor( messagesListStyle.getIncomingTextLinkColor() );
                configureLinksBehavior( text );
            }

        }

        @Override
        public ChatMessageItem getChatMessageItem() {
            return chatMessageItem;
        }

        @Override
        public void showMessageInfoDoc( String textMessage ) {
            messageInfodocText.setText( textMessage );
            if (docIcon == null) {
                docIcon = DrawableUtils.Iconic( App.getContext(), "faw-file-alt", 32, Color.GRAY );
            }
            messageInfodocImage.setImageDrawable( docIcon );
            image.setImageBitmap( null );
            image.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            image.getLayoutParams().height = image.getMinimumHeight();
            image.setVisibility( View.GONE );
            progressCircular.setVisibility( View.GONE );
            messageInfodoc.setVisibility( View.VISIBLE );

        }

        @Override
        public void showMessageInfoError( String textMessage ) {
            messageInfodocText.setText( textMessage );
            if (errorIcon == null) {
                errorIcon = DrawableUtils.Iconic( App.getContext(), "faw-exclamation-triangle", 32, Color.GRAY );
            }
            messageInfodocImage.setImageDrawable( errorIcon );
            image.setImageBitmap( null );
            image.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            image.getLayoutParams().height = image.getMinimumHeight();
            image.setVisibility( View.GONE );
            progressCircular.setVisibility( View.GONE );
            messageInfodoc.setVisibility( View.VISIBLE );
        }


        @Override
        public void showProgress() {
            // INVISIBLE rather than GONE keeps the image in the layout while the spinner shows.
            // The width and height are reset so a previous picture's size does not carry over.
            image.setImageBitmap( null );
            image.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            image.getLayoutParams().height = image.getMinimumHeight();
            image.setVisibility( View.INVISIBLE );
            messageInfodoc.setVisibility( View.GONE );
            progressCircular.setVisibility( View.VISIBLE );
        }

        @Override
        public void showImage() {
            messageInfodoc.setVisibility( View.GONE );
            progressCircular.setVisibility( View.GONE );
            // Stretches the image to the row width with its height following the picture, undoing
            // the shrunken size set by the other states.
            image.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            image.setVisibility( View.VISIBLE );
        }

        @Override
        protected Object getPayloadForImageLoader( ChatMessageItem message ) {
            chatMessageItem = message;
            return this;
        }
    }

    /**
     * Outgoing counterpart of InImageMessageViewHolder, with white icons and spinner and the
     * outgoing styles.
     */
    public static class OutImageMessageViewHolder extends MessageHolders.OutcomingImageMessageViewHolder<ChatMessageItem>
            implements ChatMessagesAdapter.DocMessage {

        ViewGroup bubble;
        TextView text;
        ChatMessageItem chatMessageItem;
        TextView messageFrom;
        ProgressBar progressCircular;
        ViewGroup messageInfodoc;
        ImageView messageInfodocImage;
        TextView messageInfodocText;
        Drawable errorIcon = null;
        Drawable docIcon = null;

        public OutImageMessageViewHolder( View itemView, Object payload ) {
            super( itemView, payload );
            init( itemView );

        }


        private void init( View itemView ) {
            bubble = itemView.findViewById( R.id.bubble );
            text = itemView.findViewById( R.id.messageText );
            messageFrom = itemView.findViewById( R.id.messageFrom );
            progressCircular = itemView.findViewById( R.id.progressCircular );
            progressCircular.setIndeterminateDrawable( GraphicUtils.createCicle( Color.WHITE, 32 ) );
            messageInfodoc = itemView.findViewById( R.id.messageInfodoc );
            messageInfodocImage = itemView.findViewById( R.id.messageInfodocImage );
            messageInfodocText = itemView.findViewById( R.id.messageInfodocText );

        }

        @Override
        protected Object getPayloadForImageLoader( ChatMessageItem message ) {
            // Stores the message before the loader runs and hands the loader this holder.
            chatMessageItem = message;
            return this;
        }

        @Override
        public void onBind( ChatMessageItem message ) {
            super.onBind( message );

            if (bubble != null)
                bubble.setSelected( isSelected() );

            // Unlike the incoming holders, the sender label ignores the chat type and shows
            // whenever the user has a name.
            if (messageFrom != null) {
                if (message.getUser().getName() == null) {
                    messageFrom.setVisibility( View.GONE );
                } else {
                    messageFrom.setVisibility( View.VISIBLE );
                    messageFrom.setText( message.getUser().getName() );
                }
            }

            if (text != null) {
                text.setText( message.getText() );
                text.setVisibility( !TextUtils.isEmpty( message.getText() ) ? View.VISIBLE : View.GONE );
            }

        }

        @Override
        public void applyStyle( MessagesListStyle messagesListStyle ) {
            super.applyStyle( messagesListStyle );
            if (bubble != null)
                ViewCompat.setBackground( bubble, messagesListStyle.getOutcomingBubbleDrawable() );
            // time comes from the base holder; here it gets the outgoing time colour.
            if (time != null)
                time.setTextColor( messagesListStyle.getOutcomingTimeTextColor() );
            if (text != null) {
                text.setTextColor( messagesListStyle.getOutcomingTextColor() );
                text.setTextSize( TypedValue.COMPLEX_UNIT_PX, messagesListStyle.getOutcomingTextSize() );
                text.setTypeface( text.getTypeface(), messagesListStyle.getOutcomingTextStyle() );
                text.setAutoLinkMask( messagesListStyle.getTextAutoLinkMask() );
                text.setLinkTextColor( messagesListStyle.getOutcomingTextLinkColor() );
                configureLinksBehavior( text );
            }

        }

        @Override
        public ChatMessageItem getChatMessageItem() {
            return chatMessageItem;
        }

        @Override
        public void showMessageInfoDoc( String textMessage ) {
            messageInfodocText.setText( textMessage );
            if (docIcon == null) {
                // Built once per holder, in white.
                docIcon = DrawableUtils.Iconic( App.getContext(), "faw-file-alt", 32, Color.WHITE );
            }
            messageInfodocImage.setImageDrawable( docIcon );
            image.setImageBitmap( null );
            image.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            image.getLayoutParams().height = image.getMinimumHeight();
            image.setVisibility( View.GONE );
            progressCircular.setVisibility( View.GONE );
            messageInfodoc.setVisibility( View.VISIBLE );
        }

        @Override
        public void showMessageInfoError( String textMessage ) {
            messageInfodocText.setText( textMessage );
            if (errorIcon == null) {
                errorIcon = DrawableUtils.Iconic( App.getContext(), "faw-exclamation-triangle", 32, Color.WHITE );
            }
            messageInfodocImage.setImageDrawable( errorIcon );
            image.setImageBitmap( null );
            image.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            image.getLayoutParams().height = image.getMinimumHeight();
            image.setVisibility( View.GONE );
            progressCircular.setVisibility( View.GONE );
            messageInfodoc.setVisibility( View.VISIBLE );
        }

        @Override
        public void showProgress() {
            // Same reset as the incoming holder: the image is emptied, shrunk and made INVISIBLE
            // while the spinner shows.
            image.setImageBitmap( null );
            image.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            image.getLayoutParams().height = image.getMinimumHeight();
            image.setVisibility( View.INVISIBLE );
            messageInfodoc.setVisibility( View.GONE );
            progressCircular.setVisibility( View.VISIBLE );
        }

        @Override
        public void showImage() {
            messageInfodoc.setVisibility( View.GONE );
            progressCircular.setVisibility( View.GONE );
            image.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            image.setVisibility( View.VISIBLE );
        }
    }

}
