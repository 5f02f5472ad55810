/*
 * Fills a layout with a center-cropped image that acts as a Picasso load target, blurs and darkens
 * each delivered bitmap off the main thread, and then shows the result. A successful load hands
 * its bitmap to a serial background task, while a failed load falls back to a bundled generic
 * poster. A volatile flag, written under a lock, marks that a result is on screen. Each successful
 * load clears the flag so its bitmap is processed, but a failed load is skipped once an image has
 * been shown.
 */
package com.bitmovin.playerdemo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bitmovin.playerdemo.R;
import com.bitmovin.playerdemo.input.BlurUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class BackgroundView extends ConstraintLayout implements Target {
    private AppCompatImageView imageView;
    private final Object lock = new Object();
    /**
     * Set once a result is on screen; blurInBackground starts no new task while it is true.
     */
    private volatile boolean imageLoaded;

    /**
     * Defaults to true in init and is read inside the background task, not when the task is
     * queued.
     */
    private boolean blurEnabled;

    public BackgroundView(Context context) {
        super(context);

        init();
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public void setBlur(final boolean blur) {
        blurEnabled = blur;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        synchronized (lock) {
            imageLoaded = false;
        }
        blurInBackground(bitmap);
    }

    @Override
    public void onBitmapFailed(final Exception e, final Drawable errorDrawable) {
        blurInBackground(BitmapFactory.decodeResource(getResources(), R.drawable.generic_poster));
    }

    @Override
    public void onPrepareLoad(final Drawable placeHolderDrawable) {
        // do nothing for background view
    }

    private void init() {
        blurEnabled = true;

        imageView = new AppCompatImageView(getContext());
        imageView.setId(R.id.ic_iv_background);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // addViewInLayout inserts the image as the first child without requesting a new layout
        // pass.
        addViewInLayout(imageView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void blurInBackground(final Bitmap bitmap) {
        if (imageLoaded) {
            return;
        }

        // SERIAL_EXECUTOR runs queued blurs one at a time, in the order they were started, so
        // results are shown in load order.
        new BlurTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, bitmap);
    }

    @SuppressLint("StaticFieldLeak")
    private class BlurTask extends AsyncTask<Bitmap, Void, Bitmap> {
        protected Bitmap blur(Bitmap... params) {
            Bitmap bitmap = params[0];

            if (blurEnabled) {
                // blur with radius 15 at half resolution and darken the result
                Bitmap newBitmap = BlurUtil.blurBitmap(getContext(), bitmap, 15, 0.5f, true);
                // A null result from the blur keeps the unblurred input bitmap.
                if (newBitmap != null) {
                    bitmap = newBitmap;
                }
            }

            return bitmap;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            return blur(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showResult(bitmap);
        }

        /**
         * Runs on the main thread through onPostExecute; setting the flag after the image is set
         * makes later failed loads leave this image in place.
         */
        protected void showResult(Bitmap result) {
            super.onPostExecute(result);
            imageView.setImageBitmap(result);

            synchronized (lock) {
                imageLoaded = true;
            }
        }
    }
}
