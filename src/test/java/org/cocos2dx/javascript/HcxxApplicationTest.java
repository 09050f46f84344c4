/*
 * Tests the app's startup and consent flow against the logging SDK stubs, reading what each stub
 * was handed from Robolectric's captured log. Without stored consent, onCreate leaves the union
 * SDK silent. userAgreeProtocol tells that SDK and saves the flag under shared_info. A later
 * onCreate passes the SDK its settings with the privacy pass set. initVivoAD passes the media id
 * and a custom controller and gets success back.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The host creates HcxxApplication from the manifest and runs onCreate before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class HcxxApplicationTest {

    /**
     * Joins every message under the tag, one per line, so a whole sequence can be compared at
     * once; no logs gives an empty string.
     */
    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void startWithoutConsentSkipsUnionInit() {
        // act is the running Application instance itself.
        assertSame(RuntimeEnvironment.getApplication(), HcxxApplication.act);
        assertEquals("", logs("VivoUnionSDK"));
        assertEquals("", logs(HcxxApplication.act.TAG));
    }

    @Test
    public void consentIsToldAndStored() {
        assertFalse(HcxxApplication.userIsAgreeProtocol());
        // Clearing the log here keeps only what userAgreeProtocol writes.
        ShadowLog.clear();

        HcxxApplication.userAgreeProtocol();

        assertEquals("onPrivacyAgreed\n", logs("VivoUnionSDK"));
        assertTrue(HcxxApplication.userIsAgreeProtocol());
        // The preference file is read directly to show the flag was saved to storage.
        assertTrue(HcxxApplication.act.getSharedPreferences("shared_info", Context.MODE_PRIVATE)
                .getBoolean("isAgreeProtocol", false));
        // Agreeing a second time leaves the flag true.
        HcxxApplication.userAgreeProtocol();
        assertTrue(HcxxApplication.userIsAgreeProtocol());
    }

    @Test
    public void startAfterConsentHandsUnionSdkConfig() {
        HcxxApplication.userAgreeProtocol();
        ShadowLog.clear();

        // Running onCreate again, now with consent stored, takes the path that initialises the
        // union SDK.
        HcxxApplication.act.onCreate();

        assertEquals("initSdk appId=YOUR_APP_ID debug=false passPrivacy=true\n", logs("VivoUnionSDK"));
    }

    @Test
    public void adInitHandsMediaIdAndSucceeds() {
        HcxxApplication.act.initVivoAD();

        String logged = logs("VivoAdManager");
        // The controller is an anonymous class inside HcxxApplication, so its default toString
        // ends in $1@ followed by a hash that varies between runs.
        assertTrue(logged, logged.startsWith("init mediaId=YOUR_MEDIA_ID debug=false customController="
                + HcxxApplication.class.getName() + "$1@"));
        // The stub logs success after the config line and calls suceess on the callback.
        assertTrue(logged, logged.endsWith("\ninit suceess\n"));
    }
}
