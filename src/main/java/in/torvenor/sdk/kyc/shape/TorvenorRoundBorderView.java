/*
 * Draws a camera overlay: a translucent mask over the whole view with a cut-out, plus a stroked
 * border around the cut-out. Each onDraw sizes the frame from the view size, a ratio and
 * mFrameSize. It then reports the frame rect to the ShapeListener, rebuilds the mask and frame
 * paths and draws them. In selfie mode the frame is a rounded rectangle with a 17 px stroke.
 * Otherwise it is a 1.6-ratio card frame drawn as four corner brackets with an 8 px stroke.
 */
package in.torvenor.sdk.kyc.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class TorvenorRoundBorderView extends View {
    /**
     * Used directly as a pixel length: the length of each corner bracket arm, with corner radii
     * capped at half of it (25).
     */
    private static float DEFAULT_FRAME_CORNER_SIZE_DP = 50.0f;

    private Paint mFramePaint;
    private Paint mMaskPaint;

    /**
     * No method changes these, so card mode uses radii of 0 and its corners are sharp,
     * right-angled brackets.
     */
    private float mFrameCornersRadiusX = 0.0f;
    private float mFrameCornersRadiusY = 0.0f;

    private float mFrameRatioWidth = 1f;
    private float mFrameRatioHeight = 1f;
    /**
     * Fraction of the view's limiting side the frame takes. Selfie drawing overwrites it with 0.9,
     * and it stays 0.9 afterwards.
     */
    private float mFrameSize = 0.75f;

    private Path mFramePath;
    private Path mMaskPath;
    private boolean isSelfie;
    private int radius = 20;

    private ShapeListener shapeListener;

    public TorvenorRoundBorderView(Context context, ShapeListener shapeListener) {
        super(context, null);
        this.shapeListener = shapeListener;
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // ARGB colour: black with alpha 0x77, about 47% opacity.
        mMaskPaint.setColor(0x77000000);
        mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePath = new Path();
        mMaskPath = new Path();
    }

    /**
     * Builds four separate L-shaped brackets, one per corner, each with arms 50 px long and a
     * corner curve of rx by ry. Resetting first discards the rounded rect added before this call,
     * so card mode strokes only these brackets.
     */
    private void invalidateFramePath(int left, int top, int right, int bottom, float rx, float ry) {
        mFramePath.reset();
        mFramePath.moveTo(left, top + DEFAULT_FRAME_CORNER_SIZE_DP);
        mFramePath.lineTo(left, top + ry);
        mFramePath.rQuadTo(0, -ry, rx, -ry);
        mFramePath.lineTo(left + DEFAULT_FRAME_CORNER_SIZE_DP, top);

        mFramePath.moveTo(right, top + DEFAULT_FRAME_CORNER_SIZE_DP);
        mFramePath.lineTo(right, top + ry);
        mFramePath.rQuadTo(0, -ry, -rx, -ry);
        mFramePath.lineTo(right - DEFAULT_FRAME_CORNER_SIZE_DP, top);

        mFramePath.moveTo(right, bottom - DEFAULT_FRAME_CORNER_SIZE_DP);
        mFramePath.lineTo(right, bottom - ry);
        mFramePath.rQuadTo(0, ry, -rx, ry);
        mFramePath.lineTo(right - DEFAULT_FRAME_CORNER_SIZE_DP, bottom);

        mFramePath.moveTo(left, bottom - DEFAULT_FRAME_CORNER_SIZE_DP);
        mFramePath.lineTo(left, bottom - ry);
        mFramePath.rQuadTo(0, ry, rx, ry);
        mFramePath.lineTo(left + DEFAULT_FRAME_CORNER_SIZE_DP, bottom);
    }

    private void invalidateFrameRect(Canvas canvas, int frameRoundedCornerSize) {

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        float currentCornerRadiusX = Math.min(mFrameCornersRadiusX, DEFAULT_FRAME_CORNER_SIZE_DP / 2);
        float currentCornerRadiusY = Math.min(mFrameCornersRadiusY, DEFAULT_FRAME_CORNER_SIZE_DP / 2);

        if (viewWidth > 0 && viewHeight > 0) {

            float viewRatio = (float) viewWidth / (float) viewHeight;
            // In selfie mode, equal ratio fields give a square frame.
            float frameRatio = isSelfie ? (float) mFrameRatioWidth / (float) mFrameRatioHeight : 1.6f;
            mFrameSize = isSelfie ? 0.9f : mFrameSize;

            int viewFrameWidth;
            int viewFrameHeight;
            // A view narrower than the frame ratio is limited by width. For a 1080x1920 view
            // (ratio 0.5625, below 1.6) the width is round(1080*0.75)=810 and the height is
            // round(810/1.6)=506. Wider views size from the height instead.
            if (viewRatio <= frameRatio) {
                viewFrameWidth = Math.round(viewWidth * mFrameSize);
                viewFrameHeight = Math.round(viewFrameWidth / frameRatio);
            } else {
                viewFrameHeight = Math.round(viewHeight * mFrameSize);
                viewFrameWidth = Math.round(viewFrameHeight * frameRatio);
            }
            mFramePath.reset();
            if (isSelfie) {
                // Centred horizontally with its top at a quarter of the height. For 1080x1920 at
                // 0.9 and ratio 1, both sides are 972, giving the rect (54, 480, 1026, 1452).
                int viewFrameHorizontalStart = (viewWidth - viewFrameWidth) / 2;
                int viewFrameVerticalStart = viewHeight / 4;
                int viewFrameHorizontalEnd = viewFrameHorizontalStart + viewFrameWidth;
                int viewFrameVerticalEnd = viewFrameVerticalStart + viewFrameHeight;
                mFramePaint.setStrokeWidth(17);
                RectF rect = new RectF(viewFrameHorizontalStart, viewFrameVerticalStart, viewFrameHorizontalEnd, viewFrameVerticalEnd);
                mFramePath.addRoundRect(rect, radius, radius, Path.Direction.CW);
                if (shapeListener != null)
                    shapeListener.onShapeCreated(rect);
                // The mask hole uses the same rect and radii so it lines up with the border.
                invalidateMaskPath(viewFrameHorizontalStart, viewFrameVerticalStart, viewFrameHorizontalEnd, viewFrameVerticalEnd, viewWidth, viewHeight,
                        radius, radius);

                canvas.drawPath(mMaskPath, mMaskPaint);
                canvas.drawPath(mFramePath, mFramePaint);
            } else {
                // The left inset is a sixth of the spare width, mirrored on the right, so the
                // drawn width is larger than viewFrameWidth. The top inset is added twice to the
                // height. With 810x506 in 1080x1920 this gives (45, 192, 1035, 890).
                int viewFrameHorizontalStart = (viewWidth - viewFrameWidth) / 6;
                int viewFrameVerticalStart = viewHeight / 10;
                int viewFrameHorizontalEnd = viewWidth - viewFrameHorizontalStart;
                int viewFrameVerticalEnd = viewFrameVerticalStart + viewFrameHeight + viewFrameVerticalStart;
                mFramePaint.setStrokeWidth(8);
                RectF rect = new RectF(viewFrameHorizontalStart, viewFrameVerticalStart, viewFrameHorizontalEnd, viewFrameVerticalEnd);
                mFramePath.addRoundRect(rect, currentCornerRadiusX, currentCornerRadiusY, Path.Direction.CW);
                if (shapeListener != null)
                    shapeListener.onShapeCreated(rect);
                invalidateMaskPath(viewFrameHorizontalStart, viewFrameVerticalStart, viewFrameHorizontalEnd, viewFrameVerticalEnd, viewWidth, viewHeight,
                        currentCornerRadiusX, currentCornerRadiusY);
                invalidateFramePath(viewFrameHorizontalStart, viewFrameVerticalStart, viewFrameHorizontalEnd, viewFrameVerticalEnd, currentCornerRadiusX, currentCornerRadiusY);

                canvas.drawPath(mMaskPath, mMaskPaint);
                canvas.drawPath(mFramePath, mFramePaint);
            }

        }
    }

    /**
     * The inner rounded rectangle is traced left, across the top, then down the right side. The
     * outer view rectangle is traced the opposite way. With Path's default winding fill their
     * windings cancel inside the frame, leaving a transparent hole.
     */
    private void invalidateMaskPath(int left, int top, int right, int bottom, int width, int height, float radiusX, float radiusY) {
        mMaskPath.reset();
        mMaskPath.moveTo(left, top + radiusY);
        mMaskPath.rQuadTo(0, -radiusY, radiusX, -radiusY);
        mMaskPath.lineTo(right - radiusX, top);
        mMaskPath.rQuadTo(radiusX, 0, radiusX, radiusY);
        mMaskPath.lineTo(right, bottom - radiusY);
        mMaskPath.rQuadTo(0, radiusY, -radiusX, radiusY);
        mMaskPath.lineTo(left + radiusX, bottom);
        mMaskPath.rQuadTo(-radiusX, 0, -radiusX, -radiusY);
        mMaskPath.lineTo(left, top + radiusY);

        mMaskPath.moveTo(0, 0);
        mMaskPath.rLineTo(0, height);
        mMaskPath.rLineTo(width, 0);
        mMaskPath.rLineTo(0, -height);
        mMaskPath.rLineTo(-width, 0);
    }

    public int getFrameColor() {
        return mFramePaint.getColor();
    }

    public int getMaskColor() {
        return mMaskPaint.getColor();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        invalidateFrameRect(canvas, 10);
    }

    /**
     * True selects selfie mode. It takes effect on the next draw and does not invalidate.
     */
    public void setDrawRectangle(boolean isRectangle) {
        this.isSelfie = isRectangle;
    }

    public void setFrameColor(int frameColor) {
        mFramePaint.setColor(frameColor);
        // The redraw is requested only once the view has been laid out.
        if (isLaidOut()) {
            invalidate();
        }
    }

    public void setMaskColor(int maskColor) {
        mMaskPaint.setColor(maskColor);
        if (isLaidOut()) {
            invalidate();
        }
    }

    /**
     * Used only in selfie mode. It does not redraw, while turnRound does.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void turnRound() {
        invalidate();
    }

    /**
     * Called on every draw of a view with non-zero size, each time with a new RectF of the frame.
     */
    public interface ShapeListener {
        void onShapeCreated(RectF shapeRect);
    }
}
