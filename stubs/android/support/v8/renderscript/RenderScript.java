// Stand-in for the support RenderScript context (android.support.v8.renderscript, shipped only with the SDK build tools).
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
