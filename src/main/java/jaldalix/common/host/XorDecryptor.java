/*
 * Reverses a repeating XOR over eight key values. It keeps its place across calls, so a stream can
 * be fed in chunks.
 */
package jaldalix.common.host;

public class XorDecryptor {
    private static final int KEYS_LENGTH = 8;
    private static final int START_KEY = 137;
    /**
     * This array is static and is refilled with the same values, 137 to 144, by every constructor.
     */
    private static int[] KEYS = new int[8];
    private int mKeysIndex = 0;

    public XorDecryptor() {
        initKeys();
    }

    private void initKeys() {
        int curKey = 137;
        for (int i = 0; i < 8; i++) {
            int[] iArr = KEYS;
            iArr[i] = curKey;
            curKey++;
        }
    }

    public void decrypt(byte[] data, int len) {
        for (int i = 0; i < len; i++) {
            int[] iArr = KEYS;
            // Byte n of the stream uses KEYS[n % 8]; for example, the tenth byte (n = 9) uses 138.
            int key = iArr[this.mKeysIndex % 8];
            this.mKeysIndex++;
            data[i] = (byte) (data[i] ^ key);
        }
    }
}
