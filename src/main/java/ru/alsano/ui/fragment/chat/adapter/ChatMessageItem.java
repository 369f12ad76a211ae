/*
 * Wraps a chat message JSON object for ChatKit, reading fields on demand and building the sender
 * once in the constructor. Non-zero chat and document ids mark an attachment. A JPG, PNG or JPEG
 * file name makes that attachment an image, and getImageUrl maps these cases to a relative image
 * path, the DOC_URL marker or null.
 */
package ru.alsano.ui.fragment.chat.adapter;

import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.util.Date;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

import ru.alsano.utils.FormatingUtils;

public class ChatMessageItem implements IMessage, MessageContentType.Image {

    private static final String FIELD_IDUSERFROM = "IDUSERFROM";
    private static final String FIELD_USERFROM = "SUSERFROM";

    public final static String FIELD_IDCHAT = "IDCHAT";
    public final static String FIELD_IDDOC = "IDDOC";
    public final static String DOC_URL = "Document";
    public final static String FIELD_IDCHATTYPE = "IDCHATTYPE";
    private final JSONObject message;
    private final User user;



    /**
     * The sender name is kept only when IDCHAT is above zero; otherwise it is null and the holders
     * hide the sender label.
     */
    public ChatMessageItem( JSONObject message ) {
        this.message = message;
        String userFrom = message.optString( FIELD_IDUSERFROM );
        this.user = new User( userFrom, message.optLong(FIELD_IDCHAT,0) > 0? message.optString(FIELD_USERFROM) : null );
    }

    @Override
    public String getId() {
        return message.optString( "ID" );
    }

    @Override
    public String getText() {
        return message.optString( "SMESSAGE" );
    }

    @Override
    public IUser getUser() {
        return user;
    }

    @Override
    public Date getCreatedAt() {
        return FormatingUtils.stringDateDBToDate( message.optString( "DSEND" ) );
    }

    public static class User implements IUser {

        private final String id;
        private final String name;

        public User( String id, String name ) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return null;
        }
    }


    @Override
    public String getImageUrl() {
        // Example: IDCHAT 12, IDCHATTYPE 3, IDDOC 45 and file 'a.png' give '12/3/45'; the same ids
        // with 'a.pdf' give DOC_URL.
        if (isImage()){
            return idChat() + "/"+idChatType()+"/" + idDoc();
        } else if (isDoc()) {
            return DOC_URL;
        }
        return null;

    }

    public boolean isImage(){
        // A missing file name reads as empty, which gives an empty extension; upper-casing lets
        // 'x.Jpg' match.
        String ext = FilenameUtils.getExtension( getFileName() ).toUpperCase();
        return isDoc() && ( "JPG".equals( ext ) || "PNG".equals( ext ) ||"JPEG".equals( ext ) );
    }

    public boolean isDoc(){
        // Missing ids default to 0, so both must be present and non-zero.
        return idChat()!=0  && idDoc()!=0;
    }

    public long idChat(){
        return message.optLong( FIELD_IDCHAT,0 );
    }

    public long idDoc(){
        return message.optLong( FIELD_IDDOC,0 );
    }

    public String getFileName() {
        return message.optString( "SFILENAME" );
    }

    public long idChatType() {
        return message.optLong( FIELD_IDCHATTYPE, 0 );
    }

}
