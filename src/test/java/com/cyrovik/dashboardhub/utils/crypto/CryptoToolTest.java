/*
 * Encrypts a text with a non-ASCII character using a CryptoTool built on a key that another
 * CryptoTool generated. It checks that the result differs from the input and decrypts back to it.
 */
package com.cyrovik.dashboardhub.utils.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CryptoToolTest {

    @Test
    public void roundTripWithGeneratedKey() throws Exception {
        CryptoTool tool = new CryptoTool(new CryptoTool("some secret").generateKey(), true);
        String encrypted = tool.encrypt("datasource ä");
        assertNotEquals("datasource ä", encrypted);
        assertEquals("datasource ä", tool.decrypt(encrypted));
    }
}
