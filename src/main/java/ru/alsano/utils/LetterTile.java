/*
 * Draws letter tiles from one lazily created instance whose Paint and Rect are reused, which is
 * why getInstance and getLetterTile are synchronized. Each call returns a new square bitmap,
 * tileSize pixels wide.
 */
package ru.alsano.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import ru.alsano.core.App;

/**
 * Round tiles with the first letter of a name, coloured by the name, for chips without a picture.
 */
public class LetterTile {
    private static final int TILE_SIZE_DP = 40;
    private static final int[] COLORS = {
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB, 0xFF64B5F6,
            0xFF4FC3F7, 0xFF4DD0E1, 0xFF4DB6AC, 0xFF81C784, 0xFFAED581, 0xFFFF8A65,
            0xFFD4E157, 0xFFFFD54F, 0xFFFFB74D, 0xFFA1887F, 0xFF90A4AE
    };
    private static final int DEFAULT_COLOR = 0xFFBDBDBD;

    private static LetterTile instance;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private final int tileSize;

    private LetterTile() {
        // Computed once, in pixels, when the instance is first made.
        tileSize = App.dpToPx(TILE_SIZE_DP);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public static synchronized LetterTile getInstance() {
        if (instance == null) instance = new LetterTile();
        return instance;
    }

    /**
     * An empty name gives a grey tile without a letter.
     */
    public synchronized Bitmap getLetterTile(String name) {
        String text = name == null ? "" : name.trim();
        Bitmap bitmap = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The same trimmed name always gets the same colour. hashCode % 17 lies in -16..16, and
        // Math.abs turns it into an index from 0 to 16.
        paint.setColor(TextUtils.isEmpty(text) ? DEFAULT_COLOR : COLORS[Math.abs(text.hashCode() % COLORS.length)]);
        canvas.drawCircle(tileSize / 2f, tileSize / 2f, tileSize / 2f, paint);
        if (!TextUtils.isEmpty(text)) {
            // Takes the first char and upper-cases it in the default locale.
            String letter = text.substring(0, 1).toUpperCase();
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(tileSize * 0.5f);
            paint.getTextBounds(letter, 0, 1, bounds);
            // Centre alignment handles x; the baseline sits half the letter's measured height
            // below the centre, so the glyph is vertically centred.
            canvas.drawText(letter, tileSize / 2f, tileSize / 2f + bounds.height() / 2f, paint);
        }
        return bitmap;
    }
}
