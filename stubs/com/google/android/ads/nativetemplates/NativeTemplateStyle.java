// Stand-in for NativeTemplateStyle of Google's native-templates module (a source module, not served; see README).
// The stand-in template draws no styled parts, so the style carries nothing.
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {

    public static class Builder {

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
