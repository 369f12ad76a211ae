// Stand-in for chatkit's MessageContentType: message kinds beyond text; Image is a message with a picture.
package com.stfalcon.chatkit.commons.models;

import androidx.annotation.Nullable;

public interface MessageContentType extends IMessage {

    /** A message shown with the image holders when getImageUrl is not null. */
    interface Image extends IMessage {
        @Nullable
        String getImageUrl();
    }
}
