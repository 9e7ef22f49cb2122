/*
 * Renders a byte array as uppercase hexadecimal pairs separated by spaces.
 */
package zenvivo.nebulous.game;

public class HexUtil
{
    protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHexString(byte[] bytes)
    {
        // Three characters per byte, so the output ends with a space, and empty input gives an
        // empty string.
        char[] c = new char[bytes.length * 3];

        for(int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;

            c[3 * i] = HEX_DIGITS[b >>> 4];
            c[3 * i + 1] = HEX_DIGITS[b & 0x0F];
            c[3 * i + 2] = ' ';
        }

        return new String(c);
    }
}
