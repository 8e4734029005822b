/*
 * Converts an HTML string to plain text, wraps it into lines of at most 95 characters and writes
 * them as a small hand-built PDF. The PDF holds a catalog, a page tree, one shared Helvetica font,
 * and a page object plus a content stream for each page, followed by a cross-reference table.
 * convertHTMLToPDF wraps the text on the calling thread and writes the file on a new thread. It
 * reports the absolute path or an error code through a Handler on the main looper of the WebView's
 * context, which is the only thing the WebView is used for.
 */
package com.ixtatia.guide.util;

import android.os.Handler;
import android.text.Html;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Writes the text of an HTML page as a PDF file: A4 pages of Helvetica lines.
 */
public class PDFUtil {

    /**
     * The code passed to onError when building or writing the file throws an IOException.
     */
    public static final int ERROR_WRITE_FAILED = 1;

    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int MARGIN = 50;
    private static final int FONT_SIZE = 10;
    private static final int LINE_HEIGHT = 14;
    private static final int LINE_LENGTH = 95;
    /**
     * (842 - 2 * 50) / 14 = 742 / 14 = 53 lines fit on each page.
     */
    private static final int LINES_PER_PAGE = (PAGE_HEIGHT - 2 * MARGIN) / LINE_HEIGHT;
    /**
     * Used both for each stream's /Length and for the bytes written, so the two counts agree;
     * String.getBytes writes characters outside Latin-1 as the charset's replacement byte.
     */
    private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");

    private WebView mWebView;

    public PDFUtil(WebView webView) {
        mWebView = webView;
    }

    /**
     * Writes directory/fileName on a background thread; the callback runs on the main thread.
     */
    public void convertHTMLToPDF(String html, final String directory, final String fileName,
                                 final PdfCreationInterface callback) {
        // Html.fromHtml runs here on the caller's thread; only the PDF building and file writing
        // move to the background thread.
        final List<String> lines = wrapLines(Html.fromHtml(html).toString());
        // Posting both results through this Handler makes callback methods run on the main thread.
        final Handler mainHandler = new Handler(mWebView.getContext().getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(directory, fileName);
                try {
                    writePdf(lines, file);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCompleted(file.getAbsolutePath());
                        }
                    });
                } catch (IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(ERROR_WRITE_FAILED);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Each "\n"-separated paragraph is trimmed, so a blank paragraph becomes an empty line and
     * blank lines are kept.
     */
    private static List<String> wrapLines(String text) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n")) {
            String rest = paragraph.trim();
            while (rest.length() > LINE_LENGTH) {
                // Looks for the last space at or before index 95. For example, a 120-character
                // paragraph whose last such space is at 90 yields a 90-character line, and the
                // trimmed remainder is wrapped again.
                int end = rest.lastIndexOf(' ', LINE_LENGTH);
                // Without a usable space (lastIndexOf gives -1), the word is cut hard at 95
                // characters.
                if (end <= 0) {
                    end = LINE_LENGTH;
                }
                lines.add(rest.substring(0, end));
                rest = rest.substring(end).trim();
            }
            lines.add(rest);
        }
        return lines;
    }

    private static void writePdf(List<String> lines, File file) throws IOException {
        // Ceiling division with at least one page: 54 lines give (54 + 52) / 53 = 2 pages.
        int pageCount = Math.max(1, (lines.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
        // Objects are numbered from 1 in list order: catalog 1, pages 2, font 3, then page k at 4
        // + 2k and its content at 5 + 2k. The references in kids and /Contents depend on this
        // order.
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int page = 0; page < pageCount; page++) {
            kids.append(4 + 2 * page).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pageCount + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int page = 0; page < pageCount; page++) {
            // Starts text at (50, 792) in 10 pt with a leading of 14; each "Tj T*" draws one line
            // and moves down 14 points.
            StringBuilder content = new StringBuilder("BT /F1 " + FONT_SIZE + " Tf " + LINE_HEIGHT + " TL "
                    + MARGIN + " " + (PAGE_HEIGHT - MARGIN) + " Td\n");
            for (String line : lines.subList(page * LINES_PER_PAGE, Math.min(lines.size(), (page + 1) * LINES_PER_PAGE))) {
                // Backslashes are escaped first so the escapes added for parentheses are not
                // doubled; unescaped parentheses would end the PDF string literal.
                content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                        .append(") Tj T*\n");
            }
            content.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + PAGE_WIDTH + " " + PAGE_HEIGHT + "]"
                    + " /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * page) + " 0 R >>");
            // The length counts only the content bytes; the newline before endstream is not part
            // of it.
            objects.add("<< /Length " + content.toString().getBytes(LATIN_1).length + " >>\nstream\n"
                    + content + "\nendstream");
        }

        // The document is built in memory so that pdf.size() gives each object's byte offset for
        // the xref table.
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        write(pdf, "%PDF-1.4\n");
        // One entry per object plus the free entry 0; each offset is recorded before its object is
        // written, as ten digits with US digits.
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.size()));
            write(pdf, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        // startxref must point at the byte where the "xref" keyword starts.
        int xrefOffset = pdf.size();
        write(pdf, xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n"
                + xrefOffset + "\n%%EOF\n");

        OutputStream out = new FileOutputStream(file);
        try {
            pdf.writeTo(out);
        } finally {
            // Closing in finally releases the file even when the copy fails; the IOException still
            // reaches the caller.
            out.close();
        }
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(LATIN_1);
        out.write(bytes, 0, bytes.length);
    }
}
