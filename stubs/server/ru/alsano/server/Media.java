/*
 * Builds an HTML report from JSON records, taking columns from the table's "struct" array (FIELD,
 * CAPTION, TYPE) and skipping blob fields, either as one card for the first row or as a grid
 * ending with a record count. It also draws text lines as a monospaced black-on-white receipt
 * image and encodes text as a QR code. Both image methods pass their BufferedImage to write, which
 * turns it into bytes with ImageIO.
 */
package ru.alsano.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Reports and pictures: an HTML report of records, a receipt image drawn with java.awt, a QR image
 * made with ZXing.
 */
class Media {
    /** Width of the receipt in dots, as a 58 mm thermal printer prints it. */
    static final int RECEIPT_WIDTH = 384;

    static String htmlReport(String title, JsonObject table, List<JsonObject> rows, String args, boolean card) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(escape(title))
                .append("</title></head><body><h1>").append(escape(title)).append("</h1>\n");
        sb.append("<p>Сформирован: ").append(DemoData.now()).append("</p>\n");
        if (args != null && !args.isEmpty()) {
            sb.append("<h2>Параметры</h2><ul>\n");
            for (String a : args.split(";")) {
                if (!a.trim().isEmpty()) sb.append("<li>").append(escape(a.replaceFirst("=", ": "))).append("</li>\n");
            }
            sb.append("</ul>\n");
        }
        if (card) {
            sb.append("<table border=\"1\">\n");
            for (JsonElement f : table.getAsJsonArray("struct")) {
                JsonObject field = f.getAsJsonObject();
                if ("blob".equals(DemoData.str(field, "TYPE"))) continue;
                sb.append("<tr><th>").append(escape(DemoData.str(field, "CAPTION"))).append("</th><td>")
                        .append(escape(DemoData.str(rows.get(0), DemoData.str(field, "FIELD")))).append("</td></tr>\n");
            }
        } else {
            sb.append("<table border=\"1\"><tr>");
            for (JsonElement f : table.getAsJsonArray("struct")) {
                if (!"blob".equals(DemoData.str(f.getAsJsonObject(), "TYPE")))
                    sb.append("<th>").append(escape(DemoData.str(f.getAsJsonObject(), "CAPTION"))).append("</th>");
            }
            sb.append("</tr>\n");
            for (JsonObject row : rows) {
                sb.append("<tr>");
                for (JsonElement f : table.getAsJsonArray("struct")) {
                    if (!"blob".equals(DemoData.str(f.getAsJsonObject(), "TYPE")))
                        sb.append("<td>").append(escape(DemoData.str(row, DemoData.str(f.getAsJsonObject(), "FIELD")))).append("</td>");
                }
                sb.append("</tr>\n");
            }
            sb.append("<tr><td colspan=\"99\">Всего записей: ").append(rows.size()).append("</td></tr>\n");
        }
        sb.append("</table></body></html>\n");
        return sb.toString();
    }

    private static String escape(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * The lines in black on white, RECEIPT_WIDTH dots wide times the zoom.
     */
    static byte[] receipt(List<String> lines, float zoom, boolean png) {
        int width = Math.max(64, Math.round(RECEIPT_WIDTH * zoom));
        int fontSize = Math.max(8, Math.round(22 * zoom));
        int lineHeight = Math.round(fontSize * 1.4f);
        int height = lineHeight * (lines.size() + 1);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, fontSize));
        int y = lineHeight;
        for (String line : lines) {
            if (line.startsWith("---")) g.drawLine(0, y - fontSize / 3, width, y - fontSize / 3);
            else g.drawString(line, Math.round(4 * zoom), y);
            y += lineHeight;
        }
        g.dispose();
        return write(image, png ? "png" : "jpg");
    }

    static byte[] qr(String text, int size) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return write(image, "png");
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] write(BufferedImage image, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
