/*
 * Round-trips text through each pair of SoarZip encoders and decoders: gzip with Base64, zip with
 * Base64, zip to a stream, plain Base64, and SoarEncrypt. It also checks null and empty input and
 * one fixed Base64 output.
 */
package com.quanotro.encrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SoarZipTest {

    @Test
    public void everyEncodingRoundTrips() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Forty copies of mixed Chinese and ASCII text give the compressors a long, repetitive
        // input.
        for (int i = 0; i < 40; i++) {
            sb.append("车辆保养 order ").append(i).append(';');
        }
        String text = sb.toString();

        String gzip = SoarZip.GzipBase64Encoder(text);
        // The encoded form carries no raw Chinese characters.
        assertFalse(gzip.contains("车"));
        assertEquals(text, SoarZip.UnGzipBase64Encoder(gzip));
        // Null input gives null, and empty input decodes to an empty string.
        assertNull(SoarZip.GzipBase64Encoder(null));
        assertEquals("", SoarZip.UnGzipBase64Encoder(""));

        assertEquals(text, SoarZip.UnZipBASE64Encoder(SoarZip.ZipBASE64Encoder(text)));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SoarZip.ZipStr(out, text);
        assertEquals(text, SoarZip.UnZipStr(new ByteArrayInputStream(out.toByteArray())));

        // trim() ignores any whitespace the encoder puts around its output.
        assertEquals("b3JjbHRlc3Q=", SoarZip.Base64Encrypt("orcltest").trim());
        assertEquals(text, SoarZip.Base64Decrypt(SoarZip.Base64Encrypt(text)));

        String soar = SoarZip.SoarEncrypt("orcltest");
        // SoarEncrypt wraps the input in fixed markers before Base64. SoarDecrypt removes them,
        // even around an empty input.
        assertEquals("so%#*~^orcltest^@*+!ar", SoarZip.Base64Decrypt(soar));
        assertEquals("orcltest", SoarZip.SoarDecrypt(soar));
        assertEquals("", SoarZip.SoarDecrypt(SoarZip.SoarEncrypt("")));
    }
}
