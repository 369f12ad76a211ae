/*
 * Checks how MaskParser sorts mask strings into a MaskType and what number and letter settings it
 * reads from them. Digit masks and the angle-bracket range form give Number. Letter masks give
 * Chars with a length and case. Zero-slot masks, a trailing backslash and "><" give slot or word
 * types, and blanks give Unknown. bounds() flattens the limits of the integer and fraction parts
 * into one string for a single comparison.
 */
package ru.alsano.component.editors.helper.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The mask language of the card's text editors: the kind of editor follows the mask's type. */
public class MaskParserTest {

    @Test
    public void digitMasksAreNumbersWithTheirBounds() {
        MaskParser signed = new MaskParser("#99.99");
        assertEquals(MaskParser.MaskType.Number, signed.getType());
        assertTrue(signed.getNumber().isSign() && signed.getNumber().isFloat());
        // Two fraction digits give the fraction bounds 0..99; the integer bounds come out as
        // shown.
        assertEquals("-99..999 / 0..99", bounds(signed.getNumber()));
        assertEquals(MaskParser.MaskType.Number, new MaskParser("#").getType());

        // In the range form the middle value becomes the default (a Long, 5) and the last value
        // the maximum (100).
        MaskParser range = new MaskParser("<0..5..100>");
        assertEquals(MaskParser.MaskType.Number, range.getType());
        assertEquals(Long.valueOf(5), range.getNumber().getPartInt().def);
        assertEquals(100, range.getNumber().getPartInt().max);
    }

    @Test
    public void letterAndSlotMasksAreTold() {
        MaskParser chars = new MaskParser(">aaa");
        assertEquals(MaskParser.MaskType.Chars, chars.getType());
        assertEquals(3, chars.getChars().getLength());
        assertTrue(chars.getChars().isUpperCase());

        assertEquals(MaskParser.MaskType.SlotDigit, new MaskParser("(000) 000-00-00").getType());
        assertEquals(MaskParser.MaskType.SlotDigit, new MaskParser("000\\").getType());
        // "><" has no letter slots yet gets its own type, while a mask of only spaces is Unknown.
        assertEquals(MaskParser.MaskType.UpperWord, new MaskParser("><").getType());
        assertEquals(MaskParser.MaskType.Unknown, new MaskParser("  ").getType());
    }

    /**
     * Builds "min..max / min..max" from the integer part and then the fraction part, so "#99.99"
     * yields "-99..999 / 0..99".
     */
    private static String bounds(MaskParser.Number n) {
        return n.getPartInt().min + ".." + n.getPartInt().max + " / " + n.getPartFrac().min + ".." + n.getPartFrac().max;
    }
}
