package app.permission;

/**
 * Tables of the base64 variant that the SMS-code request uses: the alphabet is a permutation of
 * the standard one, the padding is '='. decodeTable maps an ASCII character back to its 6-bit
 * value, -1 for characters outside the alphabet.
 */
public class Base642 {
    public static final byte[] encodeTable =
            "IJjQX12RaDEFVW3YZGbcdefgkKLMNO567PhiABCHlSTUmnopqrxyz04stuvw89+/".getBytes();
    public static final byte[] decodeTable = new byte[128];

    static {
        java.util.Arrays.fill(decodeTable, (byte) -1);
        for (int i = 0; i < encodeTable.length; i++) {
            decodeTable[encodeTable[i]] = (byte) i;
        }
    }
}
