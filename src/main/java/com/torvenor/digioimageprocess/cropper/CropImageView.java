/*
 * Loads an image from a Uri, rebuilds a turned and flipped copy of it whenever the image, rotation
 * or flips change, and keeps the crop window in that copy's pixels. Drawing and touch convert
 * between view and image pixels with the one fit-and-centre scale from scale(), so the shade, the
 * border and the corner hits line up. Cropping and saving cut from that copy and report through
 * the listeners. Until an image has loaded, drawing and touch are skipped, and loading one clears
 * any rotation or flips set before.
 */
package com.torvenor.digioimageprocess.cropper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torvenor.digioimageprocess.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop view: shows the image turned and flipped as the user asks, with the crop window over
 * it, which a drag inside moves and a drag at a corner resizes (keeping the aspect ratio when it
 * is fixed). The window is held in the pixels of the turned image, so a crop is exact.
 */
public class CropImageView extends FrameLayout {

    public interface OnSetImageUriCompleteListener {
        /**
         * error is null when the image loaded; uri is the one that was asked for either way.
         */
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, Uri uri, Exception error);
    }

    private final ImageView imageView;
    private final Paint borderPaint = new Paint();
    private final Paint shadePaint = new Paint();
    /**
     * In view pixels; the touch code divides it by scale() to get a reach in image pixels.
     */
    private final float touchRadius;
    private OnSetImageUriCompleteListener setImageUriCompleteListener;
    private OnCropImageCompleteListener cropImageCompleteListener;
    private Bitmap original;
    /**
     * original after rotation and flips; the window, drawing, touch and crop all measure against
     * its size, not original's.
     */
    private Bitmap shown;
    private int degrees;
    private boolean flippedHorizontally;
    private boolean flippedVertically;
    private float aspectRatioX = 1;
    private float aspectRatioY = 1;
    /**
     * True only when both ratio parts are positive, so the divisions by aspectRatioX and
     * aspectRatioY in resetWindow and resize never divide by zero.
     */
    private boolean fixAspectRatio;
    /**
     * In shown's pixels; reset, move and resize each keep it inside the image.
     */
    private final RectF window = new RectF();
    /** The corner being dragged (0 top left, then clockwise), -1 for none. */
    private int corner = -1;
    private boolean moving;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.torvenor_crop_image_view, this, true);
        imageView = findViewById(R.id.ImageView_image);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CropImageView);
        shadePaint.setColor(a.getColor(R.styleable.CropImageView_cropBackgroundColor, 0xAA000000));
        borderPaint.setColor(a.getColor(R.styleable.CropImageView_cropBorderLineColor, 0xFFFFFFFF));
        borderPaint.setStrokeWidth(a.getDimension(R.styleable.CropImageView_cropBorderLineThickness, 3 * density));
        touchRadius = a.getDimension(R.styleable.CropImageView_cropTouchRadius, 24 * density);
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropImageCompleteListener = listener;
    }

    /** Loads the image once the view is shown, and tells the listener. */
    public void setImageUriAsync(Uri uri) {
        // post queues the load on the view's UI thread, so decoding and the listener call both run
        // there.
        post(() -> {
            Exception error = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream gives null for data it cannot decode; throwing here leaves the
                // previous image and window in place and sends the error to the listener.
                if (bitmap == null) {
                    throw new IOException("Not an image: " + uri);
                }
                original = bitmap;
                degrees = 0;
                flippedHorizontally = false;
                flippedVertically = false;
                update();
            } catch (Exception e) {
                error = e;
            }
            if (setImageUriCompleteListener != null) {
                setImageUriCompleteListener.onSetImageUriComplete(this, uri, error);
            }
        });
    }

    /** Sets the window's aspect ratio, kept while the user resizes when fixed, and resets the window. */
    public void setAspectRatio(float x, float y, boolean fixed) {
        aspectRatioX = x;
        aspectRatioY = y;
        fixAspectRatio = fixed && x > 0 && y > 0;
        resetWindow();
    }

    /** Turns the image clockwise by the given degrees (counter-clockwise when negative). */
    public void rotateImage(int degrees) {
        // The double modulo keeps a negative sum in range: 90 - 180 = -90, -90 % 360 = -90, +360 =
        // 270, % 360 = 270.
        this.degrees = ((this.degrees + degrees) % 360 + 360) % 360;
        update();
    }

    public void flipImageHorizontally() {
        flippedHorizontally = !flippedHorizontally;
        update();
    }

    public void flipImageVertically() {
        flippedVertically = !flippedVertically;
        update();
    }

    /** The part of the turned and flipped image inside the window. */
    public Bitmap getCroppedImage() {
        // Edges are rounded to whole pixels and the size capped at the room right of and below
        // them: left 100.6 rounds to 101, and a width of 499.6 on a 600-wide image gives min(500,
        // 499) = 499.
        int left = Math.round(window.left);
        int top = Math.round(window.top);
        return Bitmap.createBitmap(shown, left, top,
                Math.min(Math.round(window.width()), shown.getWidth() - left),
                Math.min(Math.round(window.height()), shown.getHeight() - top));
    }

    /** Writes the cropped image to the given Uri and tells the listener. */
    public void saveCroppedImage(Uri outputUri, Bitmap.CompressFormat format, int quality) {
        Exception error = null;
        try {
            // Checked here because getCroppedImage reads shown's size; the failure goes to the
            // listener instead of being thrown.
            if (shown == null) {
                throw new IllegalStateException("No image to crop");
            }
            // The stream is closed even when compress fails; an exception from opening or writing
            // ends up in the listener, not with the caller.
            try (OutputStream out = getContext().getContentResolver().openOutputStream(outputUri)) {
                    if (!getCroppedImage().compress(format, quality, out)) {
                    throw new IOException("Failed to write " + outputUri);
                }
            }
        } catch (Exception e) {
            error = e;
        }
        if (cropImageCompleteListener != null) {
            cropImageCompleteListener.onCropImageComplete(this, error == null ? outputUri : null, error);
        }
    }

    private void update() {
        if (original == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // Rotate first, then flip: postScale applies after the turn, so a horizontal flip mirrors
        // the picture as it is shown, not the stored one.
        matrix.postRotate(degrees);
        matrix.postScale(flippedHorizontally ? -1 : 1, flippedVertically ? -1 : 1);
        shown = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
        imageView.setImageBitmap(shown);
        resetWindow();
    }

    /** The whole image, or the largest centred window of the fixed ratio. */
    private void resetWindow() {
        if (shown == null) {
            return;
        }
        float width = shown.getWidth();
        float height = shown.getHeight();
        if (fixAspectRatio) {
            // Largest fit of the ratio: 1:1 on an 800x600 image gives min(800, 600) = 600 wide and
            // 600 high, centred at left 100, top 0.
            width = Math.min(width, height * aspectRatioX / aspectRatioY);
            height = width * aspectRatioY / aspectRatioX;
        }
        float left = (shown.getWidth() - width) / 2;
        float top = (shown.getHeight() - height) / 2;
        window.set(left, top, left + width, top + height);
        invalidate();
    }

    /** How many view pixels one image pixel takes (the image is fitted and centred). */
    private float scale() {
        // Example: a 1080x1920 view and a 1000x750 image give min(1.08, 2.56) = 1.08.
        return Math.min((float) getWidth() / shown.getWidth(), (float) getHeight() / shown.getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shown == null || getWidth() == 0) {
            return;
        }
        float s = scale();
        float dx = (getWidth() - shown.getWidth() * s) / 2;
        float dy = (getHeight() - shown.getHeight() * s) / 2;
        RectF image = new RectF(dx, dy, dx + shown.getWidth() * s, dy + shown.getHeight() * s);
        RectF r = new RectF(dx + window.left * s, dy + window.top * s, dx + window.right * s, dy + window.bottom * s);
        // Top and bottom bands span the full image width; the side bands cover only the window's
        // height, so no area is shaded twice.
        canvas.drawRect(image.left, image.top, image.right, r.top, shadePaint);
        canvas.drawRect(image.left, r.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, r.top, r.left, r.bottom, shadePaint);
        canvas.drawRect(r.right, r.top, image.right, r.bottom, shadePaint);
        canvas.drawRect(r, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (shown == null || getWidth() == 0) {
            return false;
        }
        float s = scale();
        // The inverse of dispatchDraw's mapping: subtract the centring offset, then divide by the
        // scale.
        float x = (event.getX() - (getWidth() - shown.getWidth() * s) / 2) / s;
        float y = (event.getY() - (getHeight() - shown.getHeight() * s) / 2) / s;
        boolean handled = true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = touchRadius / s;
                corner = -1;
                float[] xs = {window.left, window.right, window.right, window.left};
                float[] ys = {window.top, window.top, window.bottom, window.bottom};
                // Corners are tried top left, top right, bottom right, bottom left; on a small
                // window whose reaches overlap, the first one within reach wins.
                for (int i = 0; i < 4 && corner < 0; i++) {
                    if (Math.abs(x - xs[i]) <= reach && Math.abs(y - ys[i]) <= reach) {
                        corner = i;
                    }
                }
                moving = corner < 0 && window.contains(x, y);
                // A down outside the window and its corners is not consumed, so Android sends the
                // rest of that gesture elsewhere.
                handled = corner >= 0 || moving;
                break;
            case MotionEvent.ACTION_MOVE:
                if (corner >= 0) {
                    resize(x, y, 2 * touchRadius / s);
                } else if (moving) {
                    // Each shift is clamped so the window stays inside the image: with left at 10,
                    // a drag of -30 moves it by -10.
                    window.offset(Math.max(-window.left, Math.min(x - lastX, shown.getWidth() - window.right)),
                            Math.max(-window.top, Math.min(y - lastY, shown.getHeight() - window.bottom)));
                }
                invalidate();
                break;
            default:
                corner = -1;
                moving = false;
        }
        lastX = x;
        lastY = y;
        return handled;
    }

    /** Moves the dragged corner to (x, y) within the image; the opposite corner stays. */
    private void resize(float x, float y, float minSize) {
        // Corners 1 and 2 are on the right, 2 and 3 at the bottom; the anchor is the opposite
        // corner.
        boolean right = corner == 1 || corner == 2;
        boolean bottom = corner >= 2;
        float anchorX = right ? window.left : window.right;
        float anchorY = bottom ? window.top : window.bottom;
        float maxWidth = right ? shown.getWidth() - anchorX : anchorX;
        float maxHeight = bottom ? shown.getHeight() - anchorY : anchorY;
        // Distance from the anchor, at least minSize and at most the room to the image edge; a
        // drag past the anchor gives a negative distance, raised to minSize, so the window does
        // not turn inside out.
        float width = Math.min(Math.max(right ? x - anchorX : anchorX - x, minSize), maxWidth);
        float height = Math.min(Math.max(bottom ? y - anchorY : anchorY - y, minSize), maxHeight);
        if (fixAspectRatio) {
            // Height follows width; if that is too tall, height is capped and width derived back:
            // at 4:3, width 400 gives height 300, and with maxHeight 240 it becomes 240 high and
            // 320 wide.
            height = width * aspectRatioY / aspectRatioX;
            if (height > maxHeight) {
                height = maxHeight;
                width = height * aspectRatioX / aspectRatioY;
            }
        }
        window.set(right ? anchorX : anchorX - width, bottom ? anchorY : anchorY - height,
                right ? anchorX + width : anchorX, bottom ? anchorY + height : anchorY);
    }
}
