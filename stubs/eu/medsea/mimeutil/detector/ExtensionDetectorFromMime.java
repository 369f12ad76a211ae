package eu.medsea.mimeutil.detector;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Stand-in for the mime-util library's ExtensionDetectorFromMime: the file extension (without the
 * dot) of a MIME type, from the platform's MimeTypeMap.
 */
public class ExtensionDetectorFromMime {

    public ExtensionDetectorFromMime(Context context) {
    }

    /**
     * Null when the type is unknown.
     */
    public String getFileExtFromMimeType(String mimeType) {
        if (mimeType == null)
            return null;
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType.toLowerCase(Locale.ROOT));
    }
}
