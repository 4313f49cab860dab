/*
 * Reads a fixed-width, zero-padded text field from a little-endian binary stream and returns the
 * text before the padding.
 */
package com.torrania.ace.infrastructure.helper;

import com.google.common.io.LittleEndianDataInputStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class StreamHelper {
    public static String getStringFromStream(LittleEndianDataInputStream is, int stringSize) throws IOException {
        byte[] bytes = new byte[stringSize];
        // readFully reads exactly stringSize bytes or throws, so the stream always moves past the
        // whole field even when the text is shorter.
        is.readFully(bytes);
        // the string ends at the first zero byte
        int j = 0;
        while (j < stringSize && bytes[j] != 0)
            j++;
        // ISO-8859-1 maps each byte to one char, so no byte sequence can fail to decode.
        return new String(bytes, 0, j, StandardCharsets.ISO_8859_1);
    }

}
