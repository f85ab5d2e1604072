package osdk.okio;

public final class Utf8 {

    /**
     * Returns the number of bytes used to encode {@code s} in UTF-8. This is
     * equivalent to {@code s.getBytes(UTF_8).length}, but this doesn't incur
     * the overhead of creating and garbage-collecting the encoded byte array.
     */
    public static long size(String s) {
        return size(s, 0, s.length());
    }

    /**
     * Returns the number of bytes used to encode {@code string} in UTF-8.
     *
     * @param beginIndex
     *            The index of the first character to encode, inclusive.
     * @param endIndex
     *            The index of the character just past the last character to
     *            encode, exclusive.
     * @throws IllegalArgumentException
     *             If {@code string} is null, {@code beginIndex} is negative,
     *             {@code endIndex} is less than {@code beginIndex}, or
     *             {@code endIndex} is greater than {@code string.length()}.
     */
    public static long size(String string, int beginIndex, int endIndex) {
        if (string == null) {
            throw new IllegalArgumentException("string == null");
        }
        if (beginIndex < 0) {
            throw new IllegalArgumentException("beginIndex < 0: " + beginIndex);
        }
        if (endIndex < beginIndex) {
            throw new IllegalArgumentException(
                    "endIndex < beginIndex: " + endIndex + " < " + beginIndex);
        }
        if (endIndex > string.length()) {
            throw new IllegalArgumentException("endIndex > string.length: " + endIndex + " > " + string.length());
        }

        long result = 0;
        // The index advances by one or two chars per step, so the loop never reads past endIndex
        // even when a surrogate pair would straddle it.
        for (int i = beginIndex; i < endIndex; ) {
            char c = string.charAt(i);

            if (c < 0x80) {
                result++;
                i++;
            } else if (c < 0x800) {
                result += 2;
                i++;
            } else if (c < 0xd800 || c > 0xdfff) {
                result += 3;
                i++;
            } else {
                // Zero stands in for a missing next char, which fails the low-surrogate range test
                // below, so a high surrogate at endIndex - 1 counts as unpaired.
                int low = i + 1 < endIndex ? string.charAt(i + 1) : 0;
                // A low surrogate first, or a high one not followed by a low one, is malformed; it
                // is counted as one byte rather than four.
                if (c > 0xdbff || low < 0xdc00 || low > 0xdfff) {
                    // An unpaired surrogate counts as a single byte.
                    result++;
                    i++;
                    continue;
                }
                // A valid pair encodes one supplementary code point in 4 bytes, e.g. U+1F600 as
                // 0xD83D 0xDE00 gives 4, not 3 + 3.
                result += 4;
                i += 2;
            }
        }

        return result;
    }

    private Utf8() {
    }
}
