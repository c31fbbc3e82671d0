/*
 * Accumulates ESC/POS commands and GBK-encoded text in one in-memory buffer; callers chain the
 * formatting methods and call finish once to get the bytes. The constructor picks the column count
 * from the paper width and writes the ESC @ initialise command, so each instance is one
 * independent slip.
 */
package com.obvanor.tasty.business.operator.printer.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds one ESC/POS slip: GBK text, 32 columns on 58 mm paper and 48 on 80 mm, ending with a
 * feed and a cut.
 */
public final class SlipWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final int columns;

    public SlipWriter(int paperWidth) {
        // Only 58 selects 32 columns; any other width, 80 or otherwise, gets 48.
        columns = paperWidth == 58 ? 32 : 48;
        command(0x1B, 0x40);
    }

    private void command(int... bytes) {
        for (int b : bytes) {
            out.write(b);
        }
    }

    /** 0 left, 1 centre. */
    public SlipWriter align(int align) {
        command(0x1B, 0x61, align);
        return this;
    }

    /** Double width and height on or off. */
    public SlipWriter big(boolean big) {
        command(0x1D, 0x21, big ? 0x11 : 0);
        return this;
    }

    public SlipWriter line(String text) throws IOException {
        if (text != null) {
            out.write(text.getBytes("GBK"));
        }
        out.write('\n');
        return this;
    }

    /** Left text, then right text pushed to the right edge (on the next line if it does not fit). */
    public SlipWriter pair(String left, String right) throws IOException {
        // Widths are GBK byte counts, so a Chinese character takes two columns. With 32 columns,
        // left "总额" (4) and right "12.34" (5) fit, and the loop adds 23 spaces for a 32-byte line.
        // When left, right and one space exceed the width, left gets its own line and right is
        // padded from column zero.
        int used = left.getBytes("GBK").length;
        int needed = right.getBytes("GBK").length;
        StringBuilder builder = new StringBuilder(left);
        if (used + needed + 1 > columns) {
            line(left);
            builder.setLength(0);
            used = 0;
        }
        for (int i = used + needed; i < columns; i++) {
            builder.append(' ');
        }
        return line(builder.append(right).toString());
    }

    public SlipWriter divider() throws IOException {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < columns; i++) {
            builder.append('-');
        }
        return line(builder.toString());
    }

    public byte[] finish() throws IOException {
        // line adds its own newline, so three line feeds precede the cut command.
        line("\n\n");
        command(0x1D, 0x56, 0x42, 0);
        return out.toByteArray();
    }

    /** Cents as yuan with two decimals, e.g. 1234 gives "12.34". */
    static String fee(int cents) {
        return String.format(Locale.getDefault(), "%.2f", cents * 0.01);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
