/*
 * Stand-in written for this project for the outside package glguerin.macbinary (a MacBinary
 * encoder/decoder library). It is not the original library.
 *
 * MBFileDecoder recognises MacBinary I, II and III files and decodes them: the data fork is
 * written as a plain file in the same folder, under the file name held in the header (made
 * unique by the receiver's naming strategy). The resource fork and Finder information have
 * no place on a plain file system and are dropped. The MacBinary file itself is left alone;
 * the caller deletes it if it wants to.
 *
 * Header layout used (128 bytes, big-endian): 0 = 0; 1 = name length (1..63); 2..64 = name
 * (Mac Roman); 65..72 = type and creator; 74 = 0; 82 = 0; 83 = data fork length; 87 = resource
 * fork length; 95 = modification date (seconds since 1904, local time); 99..101 and 102..127
 * are zero in MacBinary I; MacBinary II/III: 120 = secondary header length, 124 = CRC-16/XMODEM
 * of bytes 0..123; MacBinary III: "mBIN" at 102. The data fork starts after the header (and
 * after the rarely used secondary header), the resource fork after the data fork padded to a
 * multiple of 128.
 */
package glguerin.macbinary;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class MBFileDecoder {

    private final boolean keepDates;
    private final MacBinaryReceiver receiver;
    private final int bufferSize;

    /**
     * @param keepDates  when true, the output file gets the header's modification date
     * @param receiver   settings for accepting headers and writing the output
     * @param bufferSize size of the copy buffer in bytes
     */
    public MBFileDecoder(boolean keepDates, MacBinaryReceiver receiver, int bufferSize) {
        this.keepDates = keepDates;
        this.receiver = receiver != null ? receiver : new MacBinaryReceiver();
        this.bufferSize = Math.max(512, bufferSize);
    }

    /**
     * Tells whether {@code file} is a MacBinary file this decoder accepts.
     *
     * @param checkLength when true the file must be long enough to hold both forks the header
     *                    announces (MacBinary I, which has no CRC, is always checked, and must
     *                    also end where its forks end)
     * @return the MacBinary version (1, 2 or 3), or 0 when it is not an accepted MacBinary file
     * @throws IOException if the file cannot be read
     */
    public int sniffFile(File file, boolean checkLength) throws IOException {
        Header h = readHeader(file, checkLength);
        return h == null ? 0 : h.format;
    }

    /**
     * Decodes {@code file}: writes its data fork as a new file in the same folder.
     *
     * @param checkLength as for {@link #sniffFile(File, boolean)}
     * @return the file written
     * @throws IOException if the file is not an accepted MacBinary file, is truncated, or the
     *                     output cannot be written
     */
    public File decodeFile(File file, boolean checkLength) throws IOException {
        Header h = readHeader(file, checkLength);
        if (h == null) {
            throw new IOException("Not a MacBinary file: " + file);
        }
        File folder = file.getAbsoluteFile().getParentFile();
        File out;
        try (FileInputStream in = new FileInputStream(file)) {
            in.getChannel().position(h.dataStart);
            out = receiver.receive(folder, h.name, in, h.dataLength, new byte[bufferSize]);
        }
        if (keepDates && h.modified != 0) {
            out.setLastModified(LocalDateTime.of(1904, 1, 1, 0, 0).plusSeconds(h.modified)
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
        return out;
    }

    /** What the header says; null from readHeader when the file is not accepted. */
    private static final class Header {
        int format;
        String name;
        long dataStart;
        long dataLength;
        long modified;
    }

    private Header readHeader(File file, boolean checkLength) throws IOException {
        byte[] b = new byte[128];
        long fileLength;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            fileLength = raf.length();
            if (fileLength < 128) {
                return null;
            }
            raf.readFully(b);
        } catch (EOFException e) {
            return null;
        }

        int nameLength = b[1] & 0xff;
        if (b[0] != 0 || nameLength < 1 || nameLength > 63 || b[74] != 0 || b[82] != 0) {
            return null;
        }
        for (int i = 0; i < nameLength; i++) {
            if ((b[2 + i] & 0xff) < 0x20) {
                return null;
            }
        }
        long dataLength = u32(b, 83);
        long rsrcLength = u32(b, 87);
        if (dataLength > Integer.MAX_VALUE || rsrcLength > Integer.MAX_VALUE) {
            return null;
        }

        int format;
        boolean crcOk = crc16(b, 0, 124) == ((b[124] & 0xff) << 8 | (b[125] & 0xff));
        if (crcOk) {
            format = (b[102] == 'm' && b[103] == 'B' && b[104] == 'I' && b[105] == 'N') ? 3 : 2;
        } else if (allZero(b, 99, 128) && dataLength <= 0x7fffff && rsrcLength <= 0x7fffff
                && dataLength + rsrcLength > 0) {
            format = 1;
        } else if (receiver.acceptsBadCRC()) {
            format = 1;
        } else {
            return null;
        }
        if (format < receiver.minimumFormat()) {
            return null;
        }

        long secondary = format >= 2 ? ((b[120] & 0xff) << 8 | (b[121] & 0xff)) : 0;
        long dataStart = 128 + pad(secondary);
        long end = rsrcLength > 0 ? dataStart + pad(dataLength) + rsrcLength : dataStart + dataLength;
        if ((checkLength || format == 1) && fileLength < end) {
            return null;
        }
        if (format == 1 && !crcOk && !receiver.acceptsBadCRC() && fileLength > pad(end)) {
            return null;
        }

        Header h = new Header();
        h.format = format;
        h.name = safeName(b, nameLength);
        h.dataStart = dataStart;
        h.dataLength = dataLength;
        h.modified = u32(b, 95);
        return h;
    }

    private static long pad(long n) {
        return (n + 127) & ~127L;
    }

    private static long u32(byte[] b, int off) {
        return ((long) (b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static boolean allZero(byte[] b, int from, int to) {
        for (int i = from; i < to; i++) {
            if (b[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /** CRC-16/XMODEM (CCITT polynomial 0x1021, initial value 0, no reflection). */
    static int crc16(byte[] b, int off, int len) {
        int crc = 0;
        for (int i = off; i < off + len; i++) {
            crc ^= (b[i] & 0xff) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xffff;
        }
        return crc;
    }

    /** The header's file name as a name that is safe to create in a folder. */
    private static String safeName(byte[] b, int nameLength) {
        Charset cs;
        try {
            cs = Charset.forName("x-MacRoman");
        } catch (RuntimeException e) {
            cs = Charset.forName("ISO-8859-1");
        }
        String name = new String(b, 2, nameLength, cs);
        StringBuilder sb = new StringBuilder(name.length());
        boolean windows = File.separatorChar == '\\';
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '/' || c == ':' || c == '\\' || c < 0x20 || c == 0x7f
                    || (windows && "<>\"|?*".indexOf(c) >= 0)) {
                c = '-';
            }
            sb.append(c);
        }
        String s = sb.toString();
        if (s.trim().isEmpty() || s.equals(".") || s.equals("..")) {
            s = "untitled";
        }
        return s;
    }
}
