/*
 * Stand-in written for this project for the outside package glguerin.macbinary (a MacBinary
 * encoder/decoder library). It is not the original library.
 *
 * MacBinaryReceiver holds the settings for decoding (which headers to accept, how to name
 * the output file, output buffering) and writes a decoded data fork out as a plain file.
 * MBFileDecoder reads the MacBinary file and hands the data fork to it.
 */
package glguerin.macbinary;

import glguerin.io.NamingStrategyUnique;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MacBinaryReceiver {

    private boolean acceptBadCRC;
    private int minimumFormat = 1;
    private NamingStrategyUnique strategy;
    private int buffering;

    public MacBinaryReceiver() {
    }

    /**
     * Sets which MacBinary headers are accepted.
     *
     * @param acceptBadCRC  when true, a header that looks right but whose CRC does not match
     *                      is still accepted (treated as MacBinary I); when false it is not
     * @param minimumFormat lowest MacBinary version accepted: 1 = I, II and III; 2 = II and
     *                      III; 3 = III only (values outside 1..3 are clamped)
     */
    public void setAcceptance(boolean acceptBadCRC, int minimumFormat) {
        this.acceptBadCRC = acceptBadCRC;
        this.minimumFormat = Math.max(1, Math.min(3, minimumFormat));
    }

    /** Sets how the output file is named; by default a NamingStrategyUnique is used. */
    public void setStrategy(NamingStrategyUnique strategy) {
        this.strategy = strategy;
    }

    /** Sets the output buffer size in bytes; 0 (the default) means no extra buffering. */
    public void setBuffering(int bytes) {
        this.buffering = Math.max(0, bytes);
    }

    boolean acceptsBadCRC() {
        return acceptBadCRC;
    }

    int minimumFormat() {
        return minimumFormat;
    }

    /**
     * Writes {@code length} bytes from {@code in} to a new file in {@code folder} named as the
     * strategy decides from {@code name}. A partly written file is removed on failure.
     *
     * @return the file written
     */
    File receive(File folder, String name, InputStream in, long length, byte[] buf) throws IOException {
        NamingStrategyUnique s = strategy != null ? strategy : new NamingStrategyUnique();
        File out = s.createUnique(folder, name);
        boolean done = false;
        try {
            OutputStream os = new FileOutputStream(out);
            if (buffering > 0) {
                os = new BufferedOutputStream(os, buffering);
            }
            try {
                long left = length;
                while (left > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                    if (n < 0) {
                        throw new EOFException("MacBinary data fork is truncated: " + left + " bytes missing");
                    }
                    os.write(buf, 0, n);
                    left -= n;
                }
            } finally {
                os.close();
            }
            done = true;
            return out;
        } finally {
            if (!done) {
                out.delete();
            }
        }
    }
}
