// Stand-in for the support RenderScript blur intrinsic: a Gaussian blur of the input allocation, in Java.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private float radius = 5f;
    private Allocation input;

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** Blurs the input into the output, first along rows, then along columns. */
    public void forEach(Allocation output) {
        int r = (int) Math.ceil(radius);
        float sigma = radius / 2f;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        int[] rows = new int[input.pixels.length];
        pass(input.pixels, rows, input.width, input.height, kernel, 1, input.width);
        pass(rows, output.pixels, input.height, input.width, kernel, input.width, 1);
    }

    /** One blur pass over `lines` lines of `length` pixels; `step` walks along a line, `stride` between lines. */
    private static void pass(int[] in, int[] out, int length, int lines, float[] kernel, int step, int stride) {
        int r = kernel.length / 2;
        for (int line = 0; line < lines; line++) {
            for (int x = 0; x < length; x++) {
                float alpha = 0, red = 0, green = 0, blue = 0;
                for (int k = -r; k <= r; k++) {
                    int pixel = in[line * stride + Math.min(length - 1, Math.max(0, x + k)) * step];
                    float weight = kernel[k + r];
                    alpha += weight * (pixel >>> 24);
                    red += weight * ((pixel >> 16) & 0xff);
                    green += weight * ((pixel >> 8) & 0xff);
                    blue += weight * (pixel & 0xff);
                }
                out[line * stride + x * step] = Math.round(alpha) << 24 | Math.round(red) << 16
                        | Math.round(green) << 8 | Math.round(blue);
            }
        }
    }

    public void destroy() {
    }
}
