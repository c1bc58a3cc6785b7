/*
 * Splits a string into units: each run of ASCII bytes that holds no space or tab becomes one
 * upper-cased unit, and each multi-byte character becomes its own unit after Normalizer.normalize.
 * When asked, segment drops units that isKnownWord accepts. segmentSpaced rebuilds one string from
 * those units. The scan state lives in static fields that each segment call resets, so calls must
 * not overlap.
 */
package com.jaltetix.postings;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.jaltetix.store.util.SortKeyCollator;

import java.io.UnsupportedEncodingException;

public final class WordSegmenter {
    private static byte[] EMPTY_BYTES = {};
    /**
     * Encoded copy of the text being segmented, replaced on every segment call.
     */
    private static byte[] textBytes;
    /**
     * Index of the next unread byte in textBytes, moved forward by both unit readers in segment.
     */
    private static int position;
    private static int textLength;

    /**
     * Number of WORDS entries the binary search covers; it only reads indices 0 through wordCount
     * - 1.
     */
    private static int wordCount = 206;
    /**
     * Must stay sorted ascending by String.compareTo over its first wordCount entries, or the
     * binary search in isKnownWord will miss words.
     */
    private static String[] WORDS = {
            "",
            ActionBar$1.split("", -96), ActionBar$1.split("", -3), ActionBar$1.split("", 150), ActionBar$1.split("", 81),
            ActionBar$1.split("", 12), ActionBar$1.split("", 3), ActionBar$1.split("", 1357), ActionBar$1.split("", 31),
            ActionBar$1.split("", 147), ActionBar$1.split("", 2013), ActionBar$1.split("", 6), ActionBar$1.split("", 3),
            ActionBar$1.split("", 6), ActionBar$1.split("", -103), ActionBar$1.split("", 5), ActionBar$1.split("", 3),
            ActionBar$1.split("", 3), ActionBar$1.split("", 903), ActionBar$1.split("", 945), ActionBar$1.split("", 4),
            ActionBar$1.split("", 4), ActionBar$1.split("", 6), ActionBar$1.split("", 26), ActionBar$1.split("", 31),
            ActionBar$1.split("", 158), ActionBar$1.split("", 5), ActionBar$1.split("", 135), ActionBar$1.split("", 47),
            ActionBar$1.split("", 3), ActionBar$1.split("", 6), ActionBar$1.split("", 1161), ActionBar$1.split("", 105),
            ActionBar$1.split("", 201), ActionBar$1.split("", 3245), ActionBar$1.split("", 137),
            ActionBar$1.split("", 2565), ActionBar$1.split("", 1617), ActionBar$1.split("", 13), ActionBar$1.split("", 35),
            ActionBar$1.split("", 87), ActionBar$1.split("", 6), ActionBar$1.split("", 116), ActionBar$1.split("", 3),
            ActionBar$1.split("", 32), ActionBar$1.split("", 42), ActionBar$1.split("", -86), ActionBar$1.split("", 1323),
            ActionBar$1.split("", 83), ActionBar$1.split("", 5), ActionBar$1.split("", 86), ActionBar$1.split("", 901),
            ActionBar$1.split("", 19), ActionBar$1.split("", -44), ActionBar$1.split("", 3355), ActionBar$1.split("", 245),
            ActionBar$1.split("", -96), ActionBar$1.split("", 987), ActionBar$1.split("", 5), ActionBar$1.split("", 3),
            ActionBar$1.split("", 84), ActionBar$1.split("", -29), ActionBar$1.split("", 20), ActionBar$1.split("", -37),
            ActionBar$1.split("", 585), ActionBar$1.split("", -65), ActionBar$1.split("", 6), ActionBar$1.split("", -32),
            ActionBar$1.split("", 6), ActionBar$1.split("", 172), ActionBar$1.split("", 99), ActionBar$1.split("", 3),
            ActionBar$1.split("", 261), ActionBar$1.split("", 15), ActionBar$1.split("", -94), ActionBar$1.split("", 6),
            ActionBar$1.split("", 4), ActionBar$1.split("", 186), ActionBar$1.split("", 116), ActionBar$1.split("", 4),
            ActionBar$1.split("", 12), ActionBar$1.split("", 1269), ActionBar$1.split("", -16), ActionBar$1.split("", 89),
            ActionBar$1.split("", 106), ActionBar$1.split("", 5), ActionBar$1.split("", 6), ActionBar$1.split("", 1007),
            ActionBar$1.split("", -69), ActionBar$1.split("", 837), ActionBar$1.split("", 3), ActionBar$1.split("", 1845),
            ActionBar$1.split("", 4), ActionBar$1.split("", -23), ActionBar$1.split("", 3127), ActionBar$1.split("", 561),
            ActionBar$1.split("", 1357), ActionBar$1.split("", 17), ActionBar$1.split("", 7), ActionBar$1.split("", 735),
            ActionBar$1.split("", -44), ActionBar$1.split("", 4), ActionBar$1.split("", 5), ActionBar$1.split("", 5),
            ActionBar$1.split("", 101), ActionBar$1.split("", -91), ActionBar$1.split("", 50), ActionBar$1.split("", 5),
            ActionBar$1.split("", 148), ActionBar$1.split("", 200), ActionBar$1.split("", 6), ActionBar$1.split("", 6),
            ActionBar$1.split("", 6), ActionBar$1.split("", 5), ActionBar$1.split("", 5), ActionBar$1.split("", 30),
            ActionBar$1.split("", 73), ActionBar$1.split("", 5), ActionBar$1.split("", -54), ActionBar$1.split("", 6),
            ActionBar$1.split("", 222), ActionBar$1.split("", 96), ActionBar$1.split("", 61), ActionBar$1.split("", 2205),
            ActionBar$1.split("", 138), ActionBar$1.split("", 4), ActionBar$1.split("", -69), ActionBar$1.split("", 14),
            ActionBar$1.split("", 5), ActionBar$1.split("", 4), ActionBar$1.split("", 2295), ActionBar$1.split("", 148),
            ActionBar$1.split("", 7), ActionBar$1.split("", 81), ActionBar$1.split("", 74), ActionBar$1.split("", 29),
            ActionBar$1.split("", 155), ActionBar$1.split("", 4), ActionBar$1.split("", -26), ActionBar$1.split("", -44),
            ActionBar$1.split("", -8), ActionBar$1.split("", 1581), ActionBar$1.split("", 60), ActionBar$1.split("", 4),
            ActionBar$1.split("", 14), ActionBar$1.split("", 825), ActionBar$1.split("", 741), ActionBar$1.split("", 69),
            ActionBar$1.split("", 5), ActionBar$1.split("", 103), ActionBar$1.split("", 120), ActionBar$1.split("", 229),
            ActionBar$1.split("", 188), ActionBar$1.split("", 98), ActionBar$1.split("", 897), ActionBar$1.split("", 15),
            ActionBar$1.split("", 795), ActionBar$1.split("", 95), ActionBar$1.split("", 68), ActionBar$1.split("", 5),
            ActionBar$1.split("", 29), ActionBar$1.split("", 5), ActionBar$1.split("", 987), ActionBar$1.split("", 1887),
            ActionBar$1.split("", 4), ActionBar$1.split("", 1247), ActionBar$1.split("", 43), ActionBar$1.split("", 3),
            ActionBar$1.split("", 76), ActionBar$1.split("", -74), ActionBar$1.split("", 104), ActionBar$1.split("", 115),
            ActionBar$1.split("", 6), ActionBar$1.split("", -24), ActionBar$1.split("", 123), ActionBar$1.split("", 5),
            ActionBar$1.split("", 27), ActionBar$1.split("", 6), ActionBar$1.split("", 7), ActionBar$1.split("", 13),
            ActionBar$1.split("", 3), ActionBar$1.split("", 185), ActionBar$1.split("", -88), ActionBar$1.split("", 1209),
            ActionBar$1.split("", 136), ActionBar$1.split("", -28), ActionBar$1.split("", 61), ActionBar$1.split("", 199),
            ActionBar$1.split("", -17), ActionBar$1.split("", 95), ActionBar$1.split("", 2867), ActionBar$1.split("", 129),
            ActionBar$1.split("", 481), ActionBar$1.split("", 70), ActionBar$1.split("", 5), ActionBar$1.split("", 925),
            ActionBar$1.split("", 30), ActionBar$1.split("", 3), ActionBar$1.split("", 6), ActionBar$1.split("", 2419),
            ActionBar$1.split("", 549), ActionBar$1.split("", 4), ActionBar$1.split("", 9), ActionBar$1.split("", -31),
            ActionBar$1.split("", 156), ActionBar$1.split("", 139)};

    /**
     * Each table is a list of three-byte groups ended by a zero byte at the start of a group.
     * Holding only the terminator, each table's scan stops at once and finds no match.
     */
    private static byte[] tripleTableA = {0};
    private static byte[] tripleTableB = {0};

    /**
     * Multi-byte text is checked by its first three encoded bytes against the triple tables, and
     * all other text by binary search over WORDS. The text must be non-empty because bytes[0] is
     * read unchecked; segment only passes units of at least one byte.
     */
    private static boolean isKnownWord(final String text) {
        int offset = -1;

        byte[] bytes = null;
        try {
            bytes = text.getBytes(ActionBarDrawerToggle$2.startsWith(1071, ""));
        } catch (final UnsupportedEncodingException ignored) {
        }
        // A set high bit in the first byte marks a multi-byte sequence, so only that case goes to
        // the triple tables.
        if ((bytes[0] & (byte) 0x80) != 0) {
            // multi-byte character - look it up in the zero-terminated triple tables
            for (int i = 0; tripleTableA[i] != 0; i += 3) {
                // compare everything
                if (bytes[0] == tripleTableA[i] && bytes[1] == tripleTableA[i + 1] && bytes[2] == tripleTableA[i + 2]) {
                    return true;
                }
            }
            for (int i = 0; tripleTableB[i] != 0; i += 3) {
                // compare everything
                if (bytes[0] == tripleTableB[i] && bytes[1] == tripleTableB[i + 1] && bytes[2] == tripleTableB[i + 2]) {
                    return true;
                }
            }
            return false;
        }
        // binary search in the sorted word list
        String[] words_list = WORDS;
        // Both bounds are inclusive indices into WORDS.
        int offsetStart = 0;
        int offsetStop = wordCount - 1;

        // if the known words are empty, or their range does not contain
        // our text, then we surely don't know it
        if (words_list == null || wordCount <= 0 || text.compareTo(words_list[offsetStart]) < 0 || text.compareTo(words_list[offsetStop]) > 0) {
            // Text that sorts before the first entry or after the last cannot be in the list, so
            // the search is skipped.
            offset = -1;
        } else {
            // init the variables to start the search
            int search_position = (offsetStart + offsetStop) / 2;
            // While the loop runs, a matching entry can only lie within offsetStart to offsetStop.
            // Example with wordCount 206: start 0, stop 205, probe 102; if the text sorts higher,
            // start becomes 102 and the next probe is (102 + 205) / 2 = 153.
            while (true) {
                // Once the bounds are equal or adjacent, the midpoint equals offsetStart and the
                // bounds would stop moving, so both ends are tested directly and the loop exits.
                if (offsetStart >= offsetStop - 1) {
                    // we break here
                    if (text.compareTo(words_list[offsetStart]) == 0)
                        offset = offsetStart;
                    else if (text.compareTo(words_list[offsetStop]) == 0)
                        offset = offsetStop;
                    else
                        offset = -1;
                    break;
                }
                final int test = text.compareTo(words_list[search_position]);
                if (test == 0) {
                    // the answer is here
                    offset = search_position;
                    break;
                }
                // A bound is set to the probe itself, not one past it, so the probed index stays
                // inside the range; the adjacency check above is what ends the loop.
                if (test < 0) {
                    // decrease the stop pointer
                    offsetStop = search_position;
                } else {
                    // increase the start pointer
                    offsetStart = search_position;
                }
                // finally re-calculate the search position
                search_position = (offsetStart + offsetStop) / 2;
            }
        }
        // Any found index, including 0, counts as known.
        return offset >= 0;
    }

    /**
     * Returns null for null or empty input, and also when every unit was skipped or the text held
     * only spaces and tabs. Otherwise it returns exactly the kept units, in input order. Passing
     * ignore as 1 drops known words, and any other value keeps every unit.
     */
    public static String[] segment(String text, final int ignore) {
        if (text == null || text.compareTo("") == 0)
            return null;
        byte[] unit_bytes;
        // convert into a byte array
        try {
            textBytes = text.getBytes(ActionBar$1.split("", -44));
        } catch (final UnsupportedEncodingException ignored) {
        }
        // init the counting members
        position = 0;
        // Resetting position and textLength here makes each call independent of the previous one's
        // scan state.
        textLength = textBytes.length;
        // creating one variable that contains all units
        String[] units = new String[textBytes.length];
        // units is sized to the byte count because every unit uses at least one byte, so there can
        // be no more units than bytes.
        int unit_counter = 0;
        // Each pass skips blanks, then reads one unit: either a run of ASCII bytes up to a blank
        // or a high-bit byte, or one multi-byte character whose length
        // SortKeyCollator.sequenceLength reads from its lead byte. Reaching the end leaves
        // unit_bytes null and ends the loop. Example: "ab cd" yields the units "AB" and "CD".
        while (true) {
            // skip spaces and tabs
            while (position < textLength
                    && (textBytes[position] == ' ' || textBytes[position] == '\t'))
                ++position;
            // read in the next unit
            if (position >= textLength)
                unit_bytes = null;
            else if ((textBytes[position] & (byte) 0x80) == 0) {
                // this is an ASCII letter or symbol
                final int start = position;
                // The first byte is already known to be ASCII and not a blank, so it is taken
                // before the loop extends the run.
                position += 1;
                // read until special characters or stop
                while (position < textLength
                        && textBytes[position] != ' ' && textBytes[position] != '\t'
                        && (textBytes[position] & (byte) 0x80) == 0)
                    ++position;
                // copy all bytes over
                unit_bytes = new byte[position - start];
                // Copies the run; the copy loop for multi-byte characters below also advances
                // position as it copies.
                for (int i = 0; i < unit_bytes.length; ++i)
                    unit_bytes[i] = textBytes[start + i];
            } else {
                // this is a multi-byte character
                // create it according to the number of bytes
                unit_bytes = new byte[SortKeyCollator.sequenceLength(textBytes[position])];
                // copy all bytes over
                for (int i = 0; i < unit_bytes.length; ++i)
                    unit_bytes[i] = textBytes[position++];
            }
            // check if we have read a segment
            if (unit_bytes == null)
                break;
            String unit = null;
            try {
                unit = new String(unit_bytes, ActionBar$1.split("", 6));
            } catch (final UnsupportedEncodingException ignored) {
            }
            // ASCII units are upper-cased and multi-byte ones normalised, so isKnownWord and the
            // caller both see the converted form.
            if ((unit_bytes[0] & (byte) 0x80) == 0)
                // convert into upper case
                unit = unit.toUpperCase();
            else
                unit = Normalizer.normalize(unit);
            // continue is enough to drop the unit, because position already points past it and the
            // next pass resumes from there.
            if (ignore == 1 && isKnownWord(unit))
                // skip that one, but continue with next
                continue;
            // finally store this unit in the units list and increase the counter
            units[unit_counter] = unit;
            unit_counter++;
        }
        String[] result_units = null;
        // An empty result is returned as null, not as a zero-length array.
        if (unit_counter == 0)
            return result_units;
        // ok, here we are, return the created list of units
        result_units = new String[unit_counter];
        // Copies the filled prefix into an array of the exact size, leaving out the unused tail of
        // units.
        for (int i = 0; i < unit_counter; ++i)
            result_units[i] = units[i];
        return result_units;
    }

    /**
     * Builds a single string from segment's units. A space is inserted unless both neighbouring
     * units start with a high-bit character, in which case they are joined directly. Example:
     * units "AB", X, Y, where X and Y are multi-byte, give "AB X" and then "AB XY".
     */
    public static String segmentSpaced(final String text, final int ignore) {
        String result = null;
        final String[] units = segment(text, ignore);
        // No units gives null, matching segment.
        if (units == null)
            return result;
        byte last_byte;
        String last_unit = "";
        for (int i = 0; i < units.length; ++i) {
            if (result == null)
                result = units[i];
            else {
                // The cast keeps the low 8 bits of the previous unit's first char, and the high
                // bit of that byte decides the spacing.
                last_byte = (byte) last_unit.charAt(0);
                if ((last_byte & (byte) 0x80) == 0)
                    // separate copies with a space
                    result = result + " " + units[i];
                else {
                    // check if the current token is ASCII
                    last_byte = (byte) units[i].charAt(0);
                    // When the previous unit is multi-byte, a space is still added if the current
                    // unit is ASCII.
                    if ((last_byte & (byte) 0x80) == 0)
                        // separate copies with a space
                        result += " ";
                    // just concat
                    result += units[i];
                }
            }
            // set our unit as last one
            last_unit = units[i];
        }
        // Holds the first unit followed by each later unit with its separator.
        return result;
    }
}
