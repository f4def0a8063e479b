/*
 * Checks IDCardUtils validation of 18-character id numbers and JJXmlDom path lookups directly,
 * without Robolectric.
 */
package com.pelnoria.union.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void idCardNeedsEighteenCharactersARealBirthDateAndTheCheckCode() {
        assertTrue(new IDCardUtils("11010519491231002X", null).validate());
        // Lower- and upper-case X are both accepted as the check character.
        assertTrue(new IDCardUtils("11010519491231002x", null).validate());
        // The same number with 1 in place of X fails the check code.
        assertFalse(new IDCardUtils("110105194912310021", null).validate());
        // February 30 is not a real date.
        assertFalse(new IDCardUtils("110105194902300020", null).validate());
        // With a Date about thirty years before the 1970 epoch as the second argument, the
        // otherwise valid number fails.
        assertFalse(new IDCardUtils("11010519491231002X", new java.util.Date(-1000L * 86400 * 365 * 30)).validate());
        // 16 characters fail, and so do 19 below.
        assertFalse(new IDCardUtils("1101051949123100", null).validate());
        assertFalse(new IDCardUtils("11010519491231002X1", null).validate());
    }

    @Test
    public void xmlPathsCountFromOne() throws Exception {
        JJXmlDom dom = new JJXmlDom("<config><url>first</url><url>second</url><a><b x=\"1\">v</b></a></config>");
        assertEquals("first", dom.getValue(new String[][]{{"url"}}));
        // A step with no index takes the first match, the same as index 1.
        assertEquals("first", dom.getValue(new String[][]{{"url", "1"}}));
        assertEquals("second", dom.getValue(new String[][]{{"url", "2"}}));
        // A three-item step names an attribute and its value, here selecting b by x="1".
        assertEquals("v", dom.getValue(new String[][]{{"a"}, {"b", "x", "1"}}));
    }
}
