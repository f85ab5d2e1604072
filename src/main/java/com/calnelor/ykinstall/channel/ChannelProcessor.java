package com.calnelor.ykinstall.channel;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel block that packaging writes into the APK: the comment of the zip's end of
 * central directory record.
 */
public class ChannelProcessor {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    /**
     * Returns the channel block, or "" when the file cannot be read or has no comment.
     */
    public static String read(File apk) {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            long length = f.length();
            // The record sits at the end, followed by a comment of at most 65535 bytes.
            long min = Math.max(0, length - EOCD_SIZE - 0xFFFF);
            for (long pos = length - EOCD_SIZE; pos >= min; pos--) {
                f.seek(pos);
                if (Integer.reverseBytes(f.readInt()) != EOCD_SIGNATURE) {
                    continue;
                }
                f.seek(pos + 20);
                int commentLength = Short.reverseBytes(f.readShort()) & 0xFFFF;
                if (pos + EOCD_SIZE + commentLength != length) {
                    continue;
                }
                byte[] comment = new byte[commentLength];
                f.readFully(comment);
                return new String(comment, StandardCharsets.UTF_8).trim();
            }
        } catch (Exception e) {
        }
        return "";
    }
}
