/*
 * Implements the RC4 stream cipher. initState runs the key schedule, mixing the password
 * characters into a 256-entry permutation, and process produces the keystream and XORs it into the
 * data. Because the output is plain XOR, calling crypt again with the same password restores the
 * input. The input array is overwritten and returned, not copied.
 */
package com.alibaba.mtl.log.device;

public class Rc4Cipher {

    /**
     * index and position are the generator's two running indices. process saves them back, but
     * crypt builds a fresh state for every call.
     */
    static class Rc4State {
        public int[] permutation;
        public int index;
        public int position;

        private Rc4State() {
            this.permutation = new int[256];
        }
    }

    public static byte[] crypt(byte[] data, String passwordString) {
        if (data == null || passwordString == null) {
            return null;
        }
        Rc4State state = initState(passwordString);
        if (state != null) {
            return process(data, state);
        }
        return null;
    }

    // Key scheduling: shuffles the 256-entry table with the key characters; null on an empty key.
    private static Rc4State initState(String secureKey) {
        if (secureKey != null) {
            Rc4State ret = new Rc4State();
            int i = 0;
            int j = 0;
            for (int m = 0; m < 256; m++) {
                ret.permutation[m] = m;
            }
            ret.index = 0;
            ret.position = 0;
            of:
            {
                i = 0;
                for (int k = 0; k < 256; k++) {
                    try {
                        // Uses char values of the key, cycled by the modulo below: a 3-character
                        // key feeds characters 0, 1, 2, 0, 1, and so on across the 256 steps. All
                        // terms are non-negative, so % 256 keeps j in 0-255. With an empty key,
                        // charAt(0) throws on the first step.
                        j = ((j + ret.permutation[k]) + secureKey.charAt(i)) % 256;
                        int tmp = ret.permutation[k];
                        ret.permutation[k] = ret.permutation[j];
                        ret.permutation[j] = tmp;
                        i++;
                        i %= secureKey.length();

                    } catch (Exception e) {
                        // The labelled break skips return ret, so a failed schedule ends at return
                        // null.
                        break of;
                    }
                }
                return ret;

            }
        }
        return null;
    }

    // Generates the keystream and XORs it into data in place.
    private static byte[] process(byte[] data, Rc4State state) {
        if (data == null || state == null) {
            return null;
        }

        int i = state.index;
        int j = state.position;
        for (int k = 0; k < data.length; k++) {
            i = (i + 1) % 256;
            j = (state.permutation[i] + j) % 256;
            int tmp = state.permutation[i];
            state.permutation[i] = state.permutation[j];
            state.permutation[j] = tmp;
            int t = (state.permutation[i] + state.permutation[j]) % 256;
            // The cast back to byte keeps the low 8 bits, so sign extension of data[k] does not
            // affect the result.
            data[k] = (byte) (data[k] ^ state.permutation[t]);
        }
        state.index = i;
        state.position = j;
        return data;
    }
}
