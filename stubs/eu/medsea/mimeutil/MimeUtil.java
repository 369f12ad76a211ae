package eu.medsea.mimeutil;

import java.util.Collection;

/**
 * Stand-in for the mime-util library's MimeUtil: picks the best of the types a detector found.
 */
public class MimeUtil {
    /**
     * The type with the highest specificity (the first one of equals), or null for none.
     */
    public static MimeType getMostSpecificMimeType(Collection mimeTypes) {
        MimeType result = null;
        if (mimeTypes == null)
            return null;
        for (Object o : mimeTypes) {
            MimeType mimeType = (MimeType) o;
            if (result == null || mimeType.getSpecificity() > result.getSpecificity())
                result = mimeType;
        }
        return result;
    }
}
