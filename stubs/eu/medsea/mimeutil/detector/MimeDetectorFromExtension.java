package eu.medsea.mimeutil.detector;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Stand-in for the mime-util library's MimeDetectorFromExtension: the MIME type of a file name's
 * extension, from the platform's MimeTypeMap.
 */
public class MimeDetectorFromExtension {

    public MimeDetectorFromExtension(Context context) {
    }

    /**
     * Null when the name has no extension or the extension is unknown.
     */
    public String getMimeTypeFromFileName(String fileName) {
        if (fileName == null)
            return null;
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1 || fileName.indexOf('/', dot) >= 0)
            return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
