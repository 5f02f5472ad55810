// Stand-in for the support RenderScript element type: only the 8-bit RGBA element is used.
package android.support.v8.renderscript;

public class Element {

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
