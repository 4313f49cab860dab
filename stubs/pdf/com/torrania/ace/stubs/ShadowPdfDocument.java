/*
 * The plain stand-in for Android's PDF writer, which Robolectric lacks; on the test class path
 * only. Each page's canvas draws into a bitmap of the page's size, and writeTo stores every
 * finished page as one image in a small PDF 1.4.
 */
package com.torrania.ace.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.Deflater;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    @RealObject
    private PdfDocument document;

    private final List<Bitmap> bitmaps = new ArrayList<>();
    private PdfDocument.Page page;
    private boolean closed;

    private final ByteArrayOutputStream pdf = new ByteArrayOutputStream();
    private final List<Integer> offsets = new ArrayList<>();

    /** As on Android, the canvas is clipped to the content rectangle and starts at its corner. */
    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        check(page == null, "current page not finished!");
        // A null info fails here with a NullPointerException, unlike Android, whose startPage
        // throws IllegalArgumentException for a null page info.
        Bitmap bitmap = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        bitmaps.add(bitmap);
        Canvas canvas = new Canvas(bitmap);
        Rect content = info.getContentRect();
        canvas.clipRect(content);
        canvas.translate(content.left, content.top);
        page = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, info));
        return page;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page finished) {
        // A null page gives IllegalStateException with the message invalid page here, unlike
        // Android, whose finishPage throws IllegalArgumentException for a null page.
        check(finished != null && finished == page, "invalid page");
        ReflectionHelpers.<List<PdfDocument.PageInfo>>getField(document, "mPages").add(page.getInfo());
        ReflectionHelpers.setField(page, "mCanvas", null);
        page = null;
    }

    @Implementation
    protected void close() {
        closed = true;
        page = null;
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(document, "mCloseGuard"), "close");
    }

    /**
     * Objects: 1 catalog, 2 page tree, then for each page its page object, content stream and
     * image. One image pixel is one point.
     */
    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        check(page == null, "current page not finished!");
        pdf.reset();
        offsets.clear();
        text("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < bitmaps.size(); i++) kids.append(3 + 3 * i).append(" 0 R ");
        object("<< /Type /Catalog /Pages 2 0 R >>", null);
        object("<< /Type /Pages /Kids [" + kids + "] /Count " + bitmaps.size() + " >>", null);
        for (Bitmap bitmap : bitmaps) {
            int w = bitmap.getWidth(), h = bitmap.getHeight(), id = offsets.size() + 1;
            object("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im0 "
                    + (id + 2) + " 0 R >> >> /Contents " + (id + 1) + " 0 R >>", null);
            object("<<", ("q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q").getBytes(StandardCharsets.US_ASCII));
            object("<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode", deflate(rgb(bitmap)));
        }
        int xref = pdf.size();
        text("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) text(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        text("trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        // A null stream fails here with a NullPointerException, and only after the whole PDF has
        // been built in memory, unlike Android, whose writeTo throws IllegalArgumentException for
        // a null stream before it writes anything.
        pdf.writeTo(out);
    }

    private void check(boolean ok, String message) {
        if (closed) throw new IllegalStateException("document is closed!");
        if (!ok) throw new IllegalStateException(message);
    }

    /** A dictionary, or with a stream a dictionary still open for its /Length. */
    private void object(String dictionary, byte[] stream) {
        offsets.add(pdf.size());
        text(offsets.size() + " 0 obj\n" + dictionary);
        if (stream != null) {
            text(" /Length " + stream.length + " >>\nstream\n");
            pdf.write(stream, 0, stream.length);
            text("\nendstream");
        }
        text("\nendobj\n");
    }

    private void text(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        pdf.write(bytes, 0, bytes.length);
    }

    /** Row by row from the top, each pixel laid on white paper by its alpha. */
    private static byte[] rgb(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        byte[] rgb = new byte[3 * pixels.length];
        for (int i = 0; i < rgb.length; i++) {
            int pixel = pixels[i / 3], alpha = pixel >>> 24, value = (pixel >> (16 - 8 * (i % 3))) & 0xFF;
            rgb[i] = (byte) ((value * alpha + 255 * (255 - alpha)) / 255);
        }
        return rgb;
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[64 * 1024];
        while (!deflater.finished()) out.write(buffer, 0, deflater.deflate(buffer));
        deflater.end();
        return out.toByteArray();
    }
}
