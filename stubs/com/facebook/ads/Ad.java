// Stand-in for the Facebook Audience Network SDK's Ad type; the real SDK is not rebuilt here.
package com.facebook.ads;

public interface Ad {
}
