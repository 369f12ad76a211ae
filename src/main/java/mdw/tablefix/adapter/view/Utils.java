/*
 * Converts colour descriptions in the Delphi convention into Android ARGB ints. Delphi values keep
 * red in the low byte and blue in the third byte, so the numeric forms other than "#" pass through
 * delphiColorToARGB, which swaps the channels and forces full alpha. Results come wrapped in
 * DelphiColor, whose valid flag separates "no colour" from a real black or transparent.
 */
package mdw.tablefix.adapter.view;

import android.graphics.Color;
import android.text.TextUtils;

public class Utils {
    public static class DelphiColor {
        /**
         * When valid is false the input was empty or unparsable, and color is 0 and must be
         * ignored.
         */
        public final boolean valid;
        public final int color;

        private DelphiColor(boolean valid, int color) {
            this.valid = valid;
            this.color = color;
        }

        public static DelphiColor color(int color) {
            return new DelphiColor(true, color);
        }

        public static DelphiColor invalid() {
            return new DelphiColor(false, 0);
        }
    }

    /**
     * Tries, in order: empty, "clTransparent", a named DelphiColors constant, "$hex", "#hex",
     * "0xhex", decimal, then bare hex; the first successful parse wins. Example: "$0000FF" parses
     * to 0xFF, whose low byte is red, giving opaque red.
     */
    public static DelphiColor delphiColorToARGB(String name) {
        if (TextUtils.isEmpty(name)) return DelphiColor.invalid();
        if ("clTransparent".equalsIgnoreCase(name)) return DelphiColor.color(Color.TRANSPARENT);
        int c = DelphiColors.getColor(name);
        // Named values are stored with alpha 0, so none can equal the -1 "not found" result;
        // clRed, stored as 0x000000FF, converts back to opaque red.
        if (c != -1) return DelphiColor.color(delphiColorToARGB(c));
        if (name.startsWith("$")) {
            // Eight hex digits above 7FFFFFFF overflow parseInt, and the input then falls through
            // to the later attempts.
            try {
                int value = Integer.parseInt(name.substring(1), 16);
                return DelphiColor.color(delphiColorToARGB(value));
            } catch (Exception ignore) {
            }

        }
        if (name.startsWith("#")) {
            try {
                int value = Integer.parseInt(name.substring(1), 16);
                // "#" input is read in RGB order with only the alpha forced opaque: "#FF0000"
                // becomes 0xFFFF0000.
                return DelphiColor.color(value | 0xFF000000);
            } catch (Exception ignore) {
            }
        }
        if (name.startsWith("0x")) {
            try {
                int value = Integer.parseInt(name.substring(2), 16);
                return DelphiColor.color(delphiColorToARGB(value));
            } catch (Exception ignore) {
            }
        }


        try {
            // Decimal is tried before bare hex, so "10" means 10, not 0x10.
            int value = Integer.parseInt(name);
            return DelphiColor.color(delphiColorToARGB(value));
        } catch (Exception ignore) {
        }
        try {
            int value = Integer.parseInt(name, 16);
            return DelphiColor.color(delphiColorToARGB(value));
        } catch (Exception ignore) {

        }
        return DelphiColor.invalid();
    }

    public static int delphiColorToARGB(int color) {
        // The top byte is ignored: 0x00FF8000 gives red 0x00, green 0x80, blue 0xFF, i.e.
        // 0xFF0080FF.
        return Color.argb(255, color & 0xFF, (color & 0xFF00) >> 8, (color & 0xFF0000) >> 16);
    }

    public static int argbToDelphiColor(int color) {
        // The reverse swap with alpha 0, giving 0x00BBGGRR; 0xFF0000 becomes 0x000000FF.
        return Color.argb(0, color & 0xFF, (color >> 8) & 0xFF, (color >> 16) & 0xFF);
    }
    public static String colorToString(int color) {
        // Drops alpha and prints six uppercase hex digits, e.g. 0xFF0080FF gives "#0080FF".
        return String.format("#%06X", (0xFFFFFF & color));
    }
    public static enum DelphiColors{
        clBlack(Utils.argbToDelphiColor(0x000000)),
        clMaroon(Utils.argbToDelphiColor(0x800000)),
        clGreen(Utils.argbToDelphiColor(0x008000)),
        clOlive(Utils.argbToDelphiColor(0x808000)),
        clNavy(Utils.argbToDelphiColor(0x000080)),
        clPurple(Utils.argbToDelphiColor(0x800080)),
        clTeal(Utils.argbToDelphiColor(0x008080)),
        clGray(Utils.argbToDelphiColor(0x808080)),
        clSilver(Utils.argbToDelphiColor(0xC0C0C0)),
        clRed(Utils.argbToDelphiColor(0xFF0000)),
        clLime(Utils.argbToDelphiColor(0x00FF00)),
        clYellow(Utils.argbToDelphiColor(0xFFFF00)),
        clBlue(Utils.argbToDelphiColor(0x0000FF)),
        clFuchsia(Utils.argbToDelphiColor(0xFF00FF)),
        clAqua(Utils.argbToDelphiColor(0x00FFFF)),
        clWhite(Utils.argbToDelphiColor(0xFFFFFF)),
        clMoneyGreen(Utils.argbToDelphiColor(0xC0DCC0)),
        clSkyBlue(Utils.argbToDelphiColor(0xA6CAF0)),
        clCream(Utils.argbToDelphiColor(0xFFFBF0)),
        clMedGray(Utils.argbToDelphiColor(0xA0A0A4));

        final int color;
        DelphiColors(int color) {
            this.color = color;
        }

        public static int getColor(String name) {
            // Case-insensitive linear search over every constant.
            for (DelphiColors c : DelphiColors.values()) {
                if (c.name().equalsIgnoreCase(name)) return c.color;
            }
            return -1;
        }
    }
}
