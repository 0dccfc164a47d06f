package com.solvidex.yconion.packets;

/**
 * A class full of helper methods for dealing with GAIA devices.
 */
public final class GaiaUtils {

    /**
     * Converts an int to hex, then into a String.
     * @param arg0 number to be converted
     * @return sample output: 000A
     */
    public static String getHexadecimalStringFromInt(final int arg0) {
        // Keeps only the low 16 bits, so the result is always four digits: -1 gives "FFFF" and
        // 0x12345 gives "2345".
        int input = arg0 & 0x0000FFFF;

        return String.format("%04X", input);
    }

    /**
     * For every byte converts to hex, then concatenates the hex strings together.
     * @param bytes to be represented as a hex string.
     * @return A human readable string, not strictly just hex.
     */
    public static String getHexadecimalStringFromBytes(final byte[] bytes) {
        if (bytes == null) {
            return "null";
        }

        // The capacity is only a starting size. Each byte appends five characters, such as "0xff
        // ", so the builder grows. An empty array returns "".
        final StringBuilder sb = new StringBuilder(bytes.length * 2);

        for (int index = 0; index < bytes.length; index++) {
            // A negative byte prints as two unsigned digits, e.g. (byte) -1 as "0xff".
            sb.append(String.format("0x%02x ", bytes[index]));
        }

        return sb.toString();
    }

    /** Bits in a byte. */
    private static final int BITS_IN_BYTE = 8;

    /** Bytes in an int. */
    private static final int BYTES_IN_INT = 4;

    /**
     * Convert array of bytes into int.
     * <br/> 0 <= length <= 4
     * @param bytes input data to be parsed.
     * @param start Start point of the parsing.
     * @param length length of the data to be read from. -- must be <= 4.
     * @param bigEndian defines the byte order on the input data.
     * @return the int that was contained within the parsed data.
     */
    public static int extractIntFromByteArray(final byte[] bytes, final int start, final int length, final boolean bigEndian) {
        if (length < 0 | length > BYTES_IN_INT) {
            throw new IndexOutOfBoundsException("Length must be between 0 and 4");
        }

        int value = 0;
        // With length 0 the loops never run and 0 is returned, so the negative starting shift is
        // never used.
        int bitShift = (length - 1) * BITS_IN_BYTE;

        // When true, the last byte of the range becomes the most significant. When false, the
        // first byte does. For {0x12, 0x34} with length 2, true gives 0x3412 and false gives
        // 0x1234. Length 4 with a top byte of 0x80 or more yields a negative int. Reading past the
        // array end throws ArrayIndexOutOfBoundsException.
        if (bigEndian) {
            for (int index = (start + length - 1); index >= start; index--) {
                // Masking stops sign extension; without it a byte such as 0x80 would set every
                // higher bit.
                value = value | ((bytes[index] & 0xFF) << bitShift);
                bitShift = bitShift - BITS_IN_BYTE;
            }
        } else {
            for (int index = start; index < (start + length); index++) {
                value = value | ((bytes[index] & 0xFF) << bitShift);
                bitShift = bitShift - BITS_IN_BYTE;
            }
        }

        return value;
    }

    /**
     * Converts the int input into an array of bytes, then places them in the output array.
     * <br/> 0 <= length <= 4
     * @param input int to be placed in byte array.
     * @param output destination byte array to recieve the input data.
     * @param start offset into the output array to start writing to.
     * @param length quantity of bytes to be written into the output array.
     * @param bigEndian Specifies the endianess of the output array(MSByte to LSByte)
     */
    public static void copyIntIntoByteArray(final int input, final byte[] output,
            final int start, final int length, final boolean bigEndian) {
        if (length < 0 | length > BYTES_IN_INT) {
            throw new IndexOutOfBoundsException("Length must be between 0 and 4");
        }

        // Only the end is checked. A negative start passes this test and then fails on the first
        // write with ArrayIndexOutOfBoundsException.
        if (output.length < (start + length)) {
            throw new IndexOutOfBoundsException("The targeted location must be contained in the target array.");
        }

        int bitShift = 0;
        int publicIndex = 0;

        // Mirrors extractIntFromByteArray for the same flag. When true, the least significant byte
        // is written first, so 0x1234 with length 2 becomes {0x34, 0x12}. When false it becomes
        // {0x12, 0x34}. Bytes above length are dropped.
        if (bigEndian) {
            for (int index = (length - 1); index >= 0; index--) {
                // At shift 24 the right shift sign-extends, but the byte cast keeps only the low
                // eight bits.
                output[publicIndex + start] = (byte) (((0xFF << bitShift) & input) >> bitShift);
                bitShift += BITS_IN_BYTE;
                publicIndex++;
            }
        } else {
            bitShift = (length - 1) * BITS_IN_BYTE;

            for (int index = 0; index < length; index++) {
                output[publicIndex + start] = (byte) (((0xFF << bitShift) & input) >> bitShift);
                bitShift = bitShift - BITS_IN_BYTE;
                publicIndex++;
            }
        }
    }
}
