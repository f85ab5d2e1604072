package jaldalix.common.host;

import android.util.Pair;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/** Reads the APK signing block (the id-value pairs before the zip central directory). */
public class ApkSigningBlockUtils {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    /** The signing block (with its leading and trailing sizes and magic) and its offset in the file. */
    public static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel channel) throws IOException, SigningBlockNotFoundException {
        long fileSize = channel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new SigningBlockNotFoundException("file too small: " + fileSize);
        }
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xffff);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        int eocd = -1;
        for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE) {
                eocd = i;
                break;
            }
        }
        if (eocd == -1) {
            throw new SigningBlockNotFoundException("no zip end of central directory");
        }
        long cdOffset = tail.getInt(eocd + 16) & 0xffffffffL;
        if (cdOffset < 32) {
            throw new SigningBlockNotFoundException("central directory at " + cdOffset);
        }
        ByteBuffer footer = read(channel, cdOffset - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SigningBlockNotFoundException("no APK signing block before the central directory");
        }
        long sizeInFooter = footer.getLong(0);
        long total = sizeInFooter + 8;
        long start = cdOffset - total;
        if (sizeInFooter < 24 || total > Integer.MAX_VALUE || start < 0) {
            throw new SigningBlockNotFoundException("bad signing block size " + sizeInFooter);
        }
        ByteBuffer block = read(channel, start, (int) total);
        if (block.getLong(0) != sizeInFooter) {
            throw new SigningBlockNotFoundException("signing block sizes differ");
        }
        return Pair.create(block, start);
    }

    public static Map<Integer, ByteBuffer> getIdValues(ByteBuffer block) throws SigningBlockNotFoundException {
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        ByteBuffer pairs = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        pairs.position(8);
        pairs.limit(block.capacity() - 24);
        while (pairs.remaining() >= 8) {
            long len = pairs.getLong();
            if (len < 4 || len > pairs.remaining()) {
                throw new SigningBlockNotFoundException("bad id-value pair length " + len);
            }
            int id = pairs.getInt();
            ByteBuffer value = pairs.slice();
            value.limit((int) len - 4);
            idValues.put(id, value);
            pairs.position(pairs.position() + (int) len - 4);
        }
        return idValues;
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buf.hasRemaining()) {
            if (channel.read(buf, position + buf.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buf.flip();
        return buf;
    }
}
