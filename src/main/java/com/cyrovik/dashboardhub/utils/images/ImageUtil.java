package com.cyrovik.dashboardhub.utils.images;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Set;

/**
 * Guesses an image MIME type from the leading bytes, not from a file name or declared type.
 */
public class ImageUtil {

    /**
     * Every result is checked against this set; a type that is detected but not listed is reported
     * as null.
     */
    private static final Set<String> SUPPORTED_MIME_TYPES = new HashSet<>();

    static {
        SUPPORTED_MIME_TYPES.add("image/svg+xml");   // SVG
        SUPPORTED_MIME_TYPES.add("image/jpeg");      // JPEG
        SUPPORTED_MIME_TYPES.add("image/png");       // PNG
        SUPPORTED_MIME_TYPES.add("image/gif");       // GIF
        SUPPORTED_MIME_TYPES.add("image/webp");      // WEBP
        SUPPORTED_MIME_TYPES.add("image/tiff");      // TIFF
        SUPPORTED_MIME_TYPES.add("image/bmp");       // BMP
        SUPPORTED_MIME_TYPES.add("image/x-ms-bmp");  // BMP alternate
        SUPPORTED_MIME_TYPES.add("image/x-icon");    // ICO
        SUPPORTED_MIME_TYPES.add("image/vnd.microsoft.icon"); // ICO alternate
        SUPPORTED_MIME_TYPES.add("image/heic");      // HEIC
        SUPPORTED_MIME_TYPES.add("image/heif");      // HEIF
        SUPPORTED_MIME_TYPES.add("image/avif");      // AVIF
        SUPPORTED_MIME_TYPES.add("image/jp2");       // JPEG 2000
        SUPPORTED_MIME_TYPES.add("image/x-portable-anymap");  // PNM
        SUPPORTED_MIME_TYPES.add("image/x-portable-bitmap");  // PBM
        SUPPORTED_MIME_TYPES.add("image/x-portable-graymap"); // PGM
        SUPPORTED_MIME_TYPES.add("image/x-portable-pixmap");  // PPM
    }

    private ImageUtil() {
        throw new UnsupportedOperationException("Utility class cannot be instantiated");
    }

    /**
     * Get the MIME type of a binary image file.
     *
     * @param buffer the image data
     * @return the MIME type, or null if not supported
     * @throws IOException if there's an error reading the data
     */
    public static String getImageMimeType(byte[] buffer) throws IOException {
        // Null or empty input returns null without any detection.
        if (buffer == null || buffer.length == 0) {
            return null;
        }

        // First try to detect by magic bytes
        String mimeType = detectByMagicBytes(buffer);

        // If magic bytes detection fails, try the URLConnection method
        if (mimeType == null) {
            InputStream inputStream = new ByteArrayInputStream(buffer);
            // Needs mark/reset support, which ByteArrayInputStream has. A null result stays null,
            // since HashSet.contains(null) is false here.
            mimeType = URLConnection.guessContentTypeFromStream(inputStream);
        }

        // Check if the detected type is supported
        return SUPPORTED_MIME_TYPES.contains(mimeType) ? mimeType : null;
    }

    /**
     * Detect image type by examining magic bytes (file signatures).
     *
     * @param buffer the image data
     * @return the MIME type, or null if not detected
     */
    static String detectByMagicBytes(byte[] buffer) {
        // Buffers under 4 bytes are rejected even though the JPEG and BMP signatures are shorter.
        if (buffer == null || buffer.length < 4) {
            return null;
        }

        // PNG: 89 50 4E 47
        if (matchesSignature(buffer, new int[]{0x89, 0x50, 0x4E, 0x47})) {
            return "image/png";
        }

        // JPEG: FF D8 FF
        if (matchesSignature(buffer, new int[]{0xFF, 0xD8, 0xFF})) {
            return "image/jpeg";
        }

        // GIF: 47 49 46 38
        if (matchesSignature(buffer, new int[]{0x47, 0x49, 0x46, 0x38})) {
            return "image/gif";
        }

        // BMP: 42 4D
        if (matchesSignature(buffer, new int[]{0x42, 0x4D})) {
            // Only two bytes are compared, and the first match wins, so any buffer starting with
            // the text "BM" is reported as BMP before later checks run.
            return "image/bmp";
        }

        // WebP: 52 49 46 46 (RIFF) + 57 45 42 50 (WEBP)
        if (buffer.length >= 12 && matchesSignature(buffer, new int[]{0x52, 0x49, 0x46, 0x46}) &&
                buffer[8] == 0x57 && buffer[9] == 0x45 && buffer[10] == 0x42 && buffer[11] == 0x50) {
            // Needs RIFF at offset 0 and WEBP at offsets 8 to 11; other RIFF containers fall
            // through.
            return "image/webp";
        }

        // TIFF: little endian 49 49 2A 00 or big endian 4D 4D 00 2A
        if (matchesSignature(buffer, new int[]{0x49, 0x49, 0x2A, 0x00}) ||
                matchesSignature(buffer, new int[]{0x4D, 0x4D, 0x00, 0x2A})) {
            return "image/tiff";
        }

        // ICO: 00 00 01 00
        if (matchesSignature(buffer, new int[]{0x00, 0x00, 0x01, 0x00})) {
            return "image/x-icon";
        }

        // CUR (cursor): 00 00 02 00, reported as ICO
        if (matchesSignature(buffer, new int[]{0x00, 0x00, 0x02, 0x00})) {
            // Cursor files share the ICO MIME type.
            return "image/x-icon";
        }

        // Check for HEIF/HEIC: ftyp box with a HEIF-family brand
        if (isHeicOrHeif(buffer)) {
            // All HEIF-family brands, including mif1 and msf1, come back as image/heic, so this
            // path never returns image/heif.
            return "image/heic";
        }

        // Check for AVIF: ftyp box with avif brand
        if (isAvif(buffer)) {
            // Only the major brand is read, so a file with mif1 as major brand was already
            // reported as heic above.
            return "image/avif";
        }

        // Check for SVG (text-based)
        if (isSvg(buffer)) {
            return "image/svg+xml";
        }

        // Check for JPEG 2000: 00 00 00 0C 6A 50 20 20
        if (buffer.length >= 8 && matchesSignature(buffer, new int[]{0x00, 0x00, 0x00, 0x0C, 0x6A, 0x50, 0x20, 0x20})) {
            return "image/jp2";
        }

        return null;
    }

    /**
     * Compares only the first signature.length bytes. Masking with 0xFF turns signed bytes into 0
     * to 255, e.g. byte -119 becomes 0x89, to match the int table.
     */
    private static boolean matchesSignature(byte[] buffer, int[] signature) {
        if (buffer.length < signature.length) {
            return false;
        }
        for (int i = 0; i < signature.length; i++) {
            if ((buffer[i] & 0xFF) != signature[i]) {
                return false;
            }
        }
        return true;
    }

    private static boolean isHeicOrHeif(byte[] buffer) {
        if (buffer.length < 12) {
            return false;
        }

        // Check for 'ftyp' at offset 4
        if (buffer[4] != 0x66 || buffer[5] != 0x74 || buffer[6] != 0x79 || buffer[7] != 0x70) {
            return false;
        }

        // The major brand sits right after the ftyp tag, at bytes 8 to 11.
        String brand = new String(buffer, 8, 4);
        return brand.equals("heic") || brand.equals("heix") || brand.equals("hevc") ||
                brand.equals("hevx") || brand.equals("mif1") || brand.equals("msf1");
    }

    private static boolean isAvif(byte[] buffer) {
        if (buffer.length < 12) {
            return false;
        }

        // Check for 'ftyp' at offset 4
        if (buffer[4] != 0x66 || buffer[5] != 0x74 || buffer[6] != 0x79 || buffer[7] != 0x70) {
            return false;
        }

        String brand = new String(buffer, 8, 4);
        return brand.equals("avif") || brand.equals("avis");
    }

    private static boolean isSvg(byte[] buffer) {
        // Look for an <svg tag within the first 512 bytes
        int checkLength = Math.min(buffer.length, 512);
        // Only the first 512 bytes are scanned, case-insensitively; an svg tag after a longer
        // prolog or comment is missed.
        String header = new String(buffer, 0, checkLength);
        String headerLower = header.toLowerCase();

        return headerLower.contains("<svg") ||
                (headerLower.contains("<?xml") && headerLower.contains("<svg"));
    }
}
