/*
 * Checks the three jobs of CryptoUtil. Password-based text encryption must round-trip and give an
 * empty string on failure. Phone numbers must reduce to one digit key per number. Byte encryption
 * under a key derived from a byte string must reject a key derived from other bytes.
 */
package com.dortarex.MobiMessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest
{
    @Test
    public void textEncryptionRoundTripsAndRejectsWrongPassword()
    {
        String enc = CryptoUtil.encrypt("Meet at 8, 八点见", "abc123");
        // Every ciphertext starts with this fixed prefix, but isEncrypted below needs more than
        // the prefix alone.
        assertTrue(enc.startsWith("QzMwMDAxM"));
        assertEquals("Meet at 8, 八点见", CryptoUtil.decrypt(enc, "abc123"));
        // A wrong password or plain input yields "" rather than an exception.
        assertEquals("", CryptoUtil.decrypt(enc, "abc124"));
        assertEquals("", CryptoUtil.decrypt("not encrypted", "abc123"));

        CryptoUtil crypto = new CryptoUtil(RuntimeEnvironment.getApplication());
        assertFalse(crypto.isEncrypted("QzMwMDAxM"));
        assertTrue(crypto.isEncrypted(enc));
        // No ciphertext is passed here, so the result depends on state left by the calls above in
        // this test; they must run first.
        assertEquals("Meet at 8, 八点见", crypto.decryptWithPassword("abc123"));
    }

    @Test
    public void normalizePhoneGivesOneKeyPerNumber()
    {
        // Spaces, dashes and brackets are dropped and a leading plus is kept, so the next two
        // inputs give the same key.
        assertEquals("+393471112222", CryptoUtil.normalizePhone("+39 347-111 2222"));
        assertEquals("8613800138000", CryptoUtil.normalizePhone("(86) 138 0013 8000"));
        assertEquals("8613800138000", CryptoUtil.normalizePhone("8613800138000"));
        assertNull(CryptoUtil.normalizePhone("Unknown"));
    }

    @Test
    public void backupBytesRoundTripOnlyWithTheDeviceKey() throws Exception
    {
        byte[] xml = "<MobiMessages>\n<MessageItem>\n</MessageItem>\n</MobiMessages>\n".getBytes(StandardCharsets.UTF_8);
        byte[] key = CryptoUtil.deriveKey("358240051111110".getBytes());
        byte[] file = CryptoUtil.encrypt(key, xml);
        assertArrayEquals(xml, CryptoUtil.decrypt(CryptoUtil.deriveKey("358240051111110".getBytes()), file));
        try
        {
            // The decryption is authenticated: a key derived from other bytes fails the tag check
            // and throws instead of returning garbage.
            CryptoUtil.decrypt(CryptoUtil.deriveKey("000000000000000".getBytes()), file);
            fail();
        }
        catch (javax.crypto.AEADBadTagException expected)
        {
        }
    }
}
