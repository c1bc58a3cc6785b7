package com.jaltetix.store.util;

public final class SortKeyCollator {

    private static long lastValue;
    private static byte lastTag;

    private static PageObject       table0  = new PageObject();
    private static SortKeyTable1 table1  = new SortKeyTable1();
    private static SortKeyTable2 table2  = new SortKeyTable2();
    private static SortKeyTable3 table3  = new SortKeyTable3();
    private static SortKeyTable4 table4  = new SortKeyTable4();
    private static SortKeyTable5 table5  = new SortKeyTable5();
    private static SortKeyTable6 table6  = new SortKeyTable6();
    private static SortKeyTable7 table7  = new SortKeyTable7();
    private static SortKeyTable8 table8  = new SortKeyTable8();
    private static SortKeyTable9 table9  = new SortKeyTable9();
    private static SortKeyTable10 table10 = new SortKeyTable10();
    private static SortKeyTable11 table11 = new SortKeyTable11();
    private static SortKeyTable12 table12 = new SortKeyTable12();
    private static SortKeyTable13 table13 = new SortKeyTable13();
    private static SortKeyTable14 table14 = new SortKeyTable14();
    private static SortKeyTable15 table15 = new SortKeyTable15();
    private static SortKeyTable16 table16 = new SortKeyTable16();
    private static SortKeyTable17 table17 = new SortKeyTable17();

    private static long lookupValue (int index) {

        int p = index / 4000;
        int q = index % 4000;

        switch (p) {
            case  0: lastTag = table0.tags[q]; return table0.values[q];
            case  1: lastTag = table1.tags[q]; return table1.values[q];
            case  2: lastTag = table2.tags[q]; return table2.values[q];
            case  3: lastTag = table3.tags[q]; return table3.values[q];
            case  4: lastTag = table4.tags[q]; return table4.values[q];
            case  5: lastTag = table5.tags[q]; return table5.values[q];
            case  6: lastTag = table6.tags[q]; return table6.values[q];
            case  7: lastTag = table7.tags[q]; return table7.values[q];
            case  8: lastTag = table8.tags[q]; return table8.values[q];
            case  9: lastTag = table9.tags[q]; return table9.values[q];
            case 10: lastTag = table10.tags[q]; return table10.values[q];
            case 11: lastTag = table11.tags[q]; return table11.values[q];
            case 12: lastTag = table12.tags[q]; return table12.values[q];
            case 13: lastTag = table13.tags[q]; return table13.values[q];
            case 14: lastTag = table14.tags[q]; return table14.values[q];
            case 15: lastTag = table15.tags[q]; return table15.values[q];
            case 16: lastTag = table16.tags[q]; return table16.values[q];
            default: lastTag = table17.tags[q]; return table17.values[q];
        }
    }

    private static int decodeWeight(BinaryBuffer key) {
        int weight = -1;

        // Get weight from one character
        byte b0 = key.peekByte ();
        if ((b0 & 0x80) == 0) {
            // If MSB(b0)==0, this is a single-byte character, b0 is its value and weight is 0
            lastValue = (long) b0;
            return 0;
        }
        else {
            // If MSB(b0)==1, this is a multi-bytes character,
            // its weight is looked up from its long value
            int uBytes = sequenceLength(b0);
            lastValue  = 0;
            // Get UTF-8 bytes
            byte[] bytes = key.readBytes (uBytes);
            // Restore position, the caller skips the character
            key.position   -= uBytes;

            // Transform to UTF-8 character code
            for (int k=0; k<uBytes; k++) {
                long n = (long) (0xFF & bytes[k]);
                lastValue = 256L * lastValue + n;
            }

            // Look up UTF-8 character code in weight table
            // to find corresponding weight for this character
            long c = lastValue;

            // If c is less than the minimum weighted UTF-8 character,
            // no need to find corresponding weight
            if (c < table0.values[0])
                return 256;

            // If c is greater than the maximum weighted UTF-8 character,
            // no need to find corresponding weight
            long[] lastArray = table17.values;
            if (c > lastArray[lastArray.length-1])
                return 256;

            // Let's use binary search to get index of character
            int  j1 = 0;
            int  j2 = 70191;

            int    j3 = (j1 + j2) / 2;
            Boolean ff = false;
            while (j1 < (j2-1)) {
                long p = lookupValue (j3);
                if (c == p) {
                    ff = true; break;
                }
                else if (c < p) {
                    j2 = j3;
                }
                else {
                    j1 = j3;
                }
                j3 = (j1 + j2) / 2;
            }
            if (! ff) {
                if (c == lookupValue (j1)) {
                    ff = true;
                }
                else if (c == lookupValue (j2)) {
                    ff = true;
                }
            }

            // The tag of the last matching lookup is the weight
            if (ff) {
                weight = lastTag;
            }
        }
        if (weight < 0) 
            weight = 0;

        return (weight + 256);
    }

    public static int compare(byte[] k1, byte[] k2, int count)
    {

        if (count == 0)
            return 0;

        BinaryBuffer key1 = new BinaryBuffer (k1);
        BinaryBuffer key2 = new BinaryBuffer (k2);

        int weight1,weight2;
        long value1,value2;

        int j = 0, k = 0, count1 = 0;

        while ((j < k1.length) && (k < k2.length)) {
            int uBytes1 = sequenceLength(key1.peekByte());
            int uBytes2 = sequenceLength(key2.peekByte());

            // Get weight of current character 1
            weight1 = decodeWeight(key1);
            value1  = lastValue;
            // Get weight of current character 2
            weight2 = decodeWeight(key2);
            value2  = lastValue;

            if (weight1 > weight2)
                return 1;
            else if (weight1 < weight2)
                return -1;

            if (value1 > value2)
                return 1;
            else if (value1 < value2)
                return -1;

            // Move pointer to next character
            key1.skip(uBytes1);
            key2.skip(uBytes2);
            j += uBytes1;
            k += uBytes2;

            count1 += uBytes1;

            if (count1 >= count)
                return 0;
        }

        if ((j >= k1.length) && (k >= k2.length))
            return 0;
        else if (j >= k1.length)
            return -1;
        else
            return 1;
    }//end compare

    // Get how many bytes a multi-bytes character sequence occupy
    public static int sequenceLength (byte b0) {
        int n = b0 & 0xFF;
        if (n >= 0xFC) return 6;
        if (n >= 0xF8) return 5;
        if (n >= 0xF0) return 4;
        if (n >= 0xE0) return 3;
        if (n >= 0xC0) return 2;
        return 1;
    }

}
