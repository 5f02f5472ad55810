package com.bitmovin.playerdemo.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

public final class BlurUtil {
    /**
     * Output is at the downscaled size. For example, 1000x600 with factor 0.5 is blurred as
     * 500x300.
     */
    public static Bitmap blurBitmap(Context context, Bitmap image, float blurRadius, float downscaleFactor, boolean darken) {
        Bitmap outputBitmap, inputBitmap;

        // clamp the radius to a maximum of 25
        blurRadius = blurRadius > 25 ? 25 : blurRadius;

        // downscale the bitmap before blurring
        if (downscaleFactor != 1) {
            int width = Math.round(image.getWidth() * downscaleFactor);
            int height = Math.round(image.getHeight() * downscaleFactor);

            inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        } else {
            // A factor of 1 still copies, giving a mutable ARGB_8888 bitmap that matches the U8_4
            // element used below.
            inputBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
        }

        // The output must match the input's size, since the blur writes pixel for pixel.
        outputBitmap = Bitmap.createBitmap(inputBitmap);

        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);

        // Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        // Blur the image and output the result into the output Allocation tmpOut
        theIntrinsic.setRadius(blurRadius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);

        // Copy the final bitmap created by the output Allocation to the outBitmap
        tmpOut.copyTo(outputBitmap);

        // Release
        tmpIn.destroy();
        // Each call creates and destroys its own RenderScript context, so calls are independent
        // but pay the setup cost every time.
        tmpOut.destroy();
        theIntrinsic.destroy();

        rs.destroy();

        if (darken) {
            return darken(outputBitmap);
        } else {
            return outputBitmap;
        }
    }

    public static Bitmap darken(final Bitmap bitmap) {
        // Multiplies each color channel by 0x7f/0xff, about half, and adds nothing.
        LightingColorFilter filter = new LightingColorFilter(0xff7f7f7f, 0);
        return applyFilter(bitmap, filter);
    }

    /**
     * Draws the bitmap onto itself, so it alters and returns the same bitmap, which must be
     * mutable.
     */
    private static Bitmap applyFilter(final Bitmap bitmap, final ColorFilter filter) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(0xffff0000);
        paint.setColorFilter(filter);

        canvas.drawBitmap(bitmap, new Matrix(), paint);

        return bitmap;
    }
}
