package eu.medsea.mimeutil;

/**
 * Stand-in for the mime-util library's MimeType: a MIME type with how specific the match that
 * found it was (the number of bytes it checked).
 */
public class MimeType {
    private final String mimeType;
    private final int specificity;

    public MimeType(String mimeType, int specificity) {
        this.mimeType = mimeType;
        this.specificity = specificity;
    }

    public int getSpecificity() {
        return specificity;
    }

    @Override
    public String toString() {
        return mimeType;
    }
}
