/*
 * Checks three utilities without the UI: Md5's hex digests, the numbers isMobileNum accepts and
 * rejects, and the ints SharedPref stores.
 */
package com.ixroto.zixuebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixroto.zixuebao.util.CommonTool;
import com.ixroto.zixuebao.util.Md5;
import com.ixroto.zixuebao.util.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void md5MobileNumbersAndSharedPref() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5.Md5("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5.Md5(""));
        assertTrue(CommonTool.isMobileNum("13800000001"));
        assertTrue(CommonTool.isMobileNum("19912345678"));
        // Each rejected case breaks one rule: a second digit of 2, ten digits, twelve digits, a
        // leading 2, a letter, or an empty string. The value also serves as the failure message.
        for (String bad : new String[] {"12800000001", "1380000000", "138000000011", "23800000001", "1380000000a", ""}) {
            assertFalse(bad, CommonTool.isMobileNum(bad));
        }
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        assertEquals(0, pref.getInt("studentId"));
        pref.setInt("studentId", 5);
        // A second instance reads 5, so the int lives in the app's storage and not in the object.
        // An unset key read as 0 above.
        assertEquals(5, new SharedPref(RuntimeEnvironment.getApplication()).getInt("studentId"));
    }
}
