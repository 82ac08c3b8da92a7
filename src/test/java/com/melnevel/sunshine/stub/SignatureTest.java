/*
 * Checks the stub server's signature rule against values the app itself produces. The current
 * timestamp with the app's own digest passes, and so does a timestamp one second old. A timestamp
 * five seconds ahead, a digest of other text, or a null timestamp is refused.
 */
package com.melnevel.sunshine.stub;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnevel.sunshine.AppTestCase;
import com.melnevel.sunshine.utils.DateUtils;
import com.melnevel.sunshine.utils.Md5Util;

import org.junit.Test;

public class SignatureTest extends AppTestCase {
    @Test
    public void theAppsSignatureIsAcceptedAndAWrongOneRefused() throws Exception {
        String t = DateUtils.currentTimestampSeconds();
        String p = Md5Util.md5Signature();
        assertTrue(StubServer.signatureValid(t, p));
        assertTrue(StubServer.signatureValid(String.valueOf(Long.parseLong(t) - 1), p));
        assertFalse(StubServer.signatureValid(String.valueOf(Long.parseLong(t) + 5), p));
        assertFalse(StubServer.signatureValid(t, Md5Util.md5Hex(t + "wrong")));
        assertFalse(StubServer.signatureValid(null, p));
    }
}
