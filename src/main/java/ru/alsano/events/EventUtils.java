/*
 * Wraps a QR code string in a holder with one final field.
 */
package ru.alsano.events;

public class EventUtils {

    public static class QRCodeEvent {
        public final String qrCode;

        public QRCodeEvent(String qrCode) {
            this.qrCode = qrCode;
        }
    }
}
