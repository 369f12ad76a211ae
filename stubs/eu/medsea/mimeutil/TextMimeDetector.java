package eu.medsea.mimeutil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the mime-util library's TextMimeDetector: content is text/plain when it starts
 * with a UTF-16 byte order mark, or has no control bytes other than tab, line breaks, form feed
 * and escape (any 8-bit text, UTF-8 or windows-1251, passes).
 */
public class TextMimeDetector {

    public Collection<MimeType> getMimeTypesByteArray(byte[] data) {
        Collection<MimeType> result = new ArrayList<>();
        if (data == null || data.length == 0)
            return result;
        boolean text = data.length >= 2 && ((data[0] == (byte) 0xFE && data[1] == (byte) 0xFF)
                || (data[0] == (byte) 0xFF && data[1] == (byte) 0xFE));
        if (!text) {
            text = true;
            for (byte b : data) {
                if (b >= 0 && b < 0x20 && b != '\t' && b != '\n' && b != '\r' && b != '\f' && b != 0x1B) {
                    text = false;
                    break;
                }
            }
        }
        if (text)
            result.add(new MimeType("text/plain", 1));
        return result;
    }
}
