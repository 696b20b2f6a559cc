// Stand-in for the Facebook Audience Network SDK's AdSettings; the real SDK is not rebuilt here.
package com.facebook.ads;

public class AdSettings {
    static boolean testMode = false;

    public static void setTestMode(boolean testMode) {
        AdSettings.testMode = testMode;
    }
}
