/*
 * Checks two helpers with fixed inputs. TextUtil.bytesText is checked under the UK locale that
 * setUp installs and tearDown restores. UrlUtil.isPublicUrl is expected to accept http or https
 * addresses in any letter case, and to reject relative paths, a name that merely starts with http,
 * and null.
 */
package com.ixtatia.guide.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Locale;

/**
 * The rules behind the download button's size text and URLTranslator's address joining.
 */
public class UtilRulesTest {

    private Locale mLocale;

    @Before
    public void setUp() {
        mLocale = Locale.getDefault();
        // A fixed locale keeps the decimal mark in the expected strings independent of the
        // machine's default.
        Locale.setDefault(Locale.UK);
    }

    @After
    public void tearDown() {
        Locale.setDefault(mLocale);
    }

    @Test
    public void bytesTextPicksTheUnit() {
        assertEquals("0 B", TextUtil.bytesText(0));
        assertEquals("1023 B", TextUtil.bytesText(1023));
        assertEquals("1.0 KB", TextUtil.bytesText(1024));
        // 1536 / 1024 = 1.5, shown with one decimal; 1023 still prints in bytes.
        assertEquals("1.5 KB", TextUtil.bytesText(1536));
        assertEquals("50.0 MB", TextUtil.bytesText(52428800));
        assertEquals("3.0 GB", TextUtil.bytesText(3221225472L));
    }

    @Test
    public void onlyWebAddressesArePublic() {
        assertTrue(UrlUtil.isPublicUrl("http://127.0.0.1:8765/api/img/a.png"));
        assertTrue(UrlUtil.isPublicUrl("HTTPS://example.org/a.png"));
        assertFalse(UrlUtil.isPublicUrl("img/a.png"));
        assertFalse(UrlUtil.isPublicUrl("httpdocs/a.png"));
        assertFalse(UrlUtil.isPublicUrl(null));
    }
}
