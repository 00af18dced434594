/*
 * Tests Configuration as read from the test classpath: string, int, long and boolean lookups, and
 * lookup with a default value. It also checks that a missing key or a non-numeric value throws a
 * ConfigurationException whose message names the key.
 */
package com.syladex.frame.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ConfigurationTest {

    @Test
    public void readsFrameConfAndExtraFromClasspath() throws Exception {
        Configuration conf = Configuration.getInstance();
        assertEquals("/tmp/frame-test/service.log", conf.get("frame.service.log"));
        // The test expects the value from the extra configuration for this key.
        assertEquals("extra", conf.get("frame.aaa.def"));
        assertEquals(42, conf.getInt("frame.test.number"));
        assertEquals(42L, conf.getLong("frame.test.number"));
        assertTrue(conf.getBoolean("frame.test.flag"));
        // An absent key with a default given returns the default instead of throwing.
        assertEquals("fallback", conf.get("frame.no.such.key", "fallback"));
    }

    @Test
    public void missingKeyAndNonNumberThrow() throws Exception {
        Configuration conf = Configuration.getInstance();
        try {
            conf.get("frame.no.such.key");
            fail();
        } catch (ConfigurationException expected) {
            assertTrue(expected.getMessage().contains("frame.no.such.key"));
        }
        try {
            conf.getInt("frame.test.text");
            fail();
        } catch (ConfigurationException expected) {
            assertTrue(expected.getMessage().contains("frame.test.text"));
        }
    }
}
