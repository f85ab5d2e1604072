package jaldalix.common.host;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;

/** The CRC32 of a zip's central directory: changes whenever an entry of the zip does. */
public class ZipCrcCalculator {
    private static final int EOCD_SIGNATURE = 0x06054b50;

    public static long getCrc(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long start = Math.max(0, raf.length() - 22 - 0xffff);
            long eocd = -1;
            for (long pos = raf.length() - 22; pos >= start; pos--) {
                raf.seek(pos);
                if (Integer.reverseBytes(raf.readInt()) == EOCD_SIGNATURE) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd == -1) {
                throw new java.util.zip.ZipException("End Of Central Directory signature not found");
            }
            raf.seek(eocd + 12);
            long size = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
            long offset = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
            CRC32 crc = new CRC32();
            raf.seek(offset);
            byte[] buf = new byte[16384];
            while (size > 0) {
                int n = raf.read(buf, 0, (int) Math.min(buf.length, size));
                if (n < 0) {
                    break;
                }
                crc.update(buf, 0, n);
                size -= n;
            }
            return crc.getValue();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
