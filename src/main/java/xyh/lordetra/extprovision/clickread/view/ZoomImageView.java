/*
 * Shows a drawable that first stretches to fill the view on both axes, then lets the user pinch,
 * double-tap, drag and fling it, all by editing one Matrix (mScaleMatrix) that is pushed to the
 * view with setImageMatrix after each change. Setup waits for the first global layout that has a
 * drawable, and until then mIsFirstLoad makes each gesture callback refuse the event. Touch events
 * feed a ScaleGestureDetector and a GestureDetector. Scaling goes through getPostScaleValue so the
 * two axes come together once the image grows past its stretched size, and each pinch step, drag
 * step and animation frame then calls removeBorderAndTranslationCenter to close edge gaps or
 * centre a smaller image. Single taps inside the image reach a listener as fractions of the
 * displayed width and height.
 */
package xyh.lordetra.extprovision.clickread.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * Listens for global layout so the initial matrix can be built once the view has a size and a
 * drawable.
 */
public class ZoomImageView extends AppCompatImageView
        implements ViewTreeObserver.OnGlobalLayoutListener {

    private final String TAG = ZoomImageView.class.getSimpleName();

    /**
     * Double-tap and clamp levels, set in onGlobalLayout to 2 and 4 times mInitScale.
     */
    private float mMidScale, mMaxScale;
    /**
     * True until onGlobalLayout finds a drawable and builds the initial matrix; gesture callbacks
     * return early while it is set.
     */
    private boolean mIsFirstLoad = true;
    private ValueAnimator mAnimator;
    private ScaleGestureDetector mScaleGestureDetector;
    private Matrix mScaleMatrix;
    /**
     * mScaleIndex is an index into Matrix.getValues, 0 for the x scale or 4 for the y scale,
     * naming the axis whose initial stretch is smaller; getScale reads that axis and
     * getPostScaleValue drives it directly.
     */
    private int mImageWidth, mImageHeight, mScaleIndex;
    /**
     * mInitHorScale and mInitVerScale stretch the image to the view on each axis, and mInitScale
     * equals the smaller of the two.
     */
    private float mInitScale;
    private float mInitHorScale;
    private float mInitVerScale;


    private GestureDetector gestureDetector;
    private OverScroller scroller;

    /**
     * Last scroller position seen during a fling, so each animation frame moves the image only by
     * the difference.
     */
    private int mCurrentX, mCurrentY;
    private ValueAnimator translationAnimation;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mImageWidth = 0;
        mImageHeight = 0;
        mScaleIndex = 0;
        setScaleType(ImageView.ScaleType.MATRIX);
        scroller = new OverScroller(context);
        mScaleMatrix = new Matrix();
        mScaleGestureDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Pinches before setup are refused, since the scale limits are still zero.
                        if (mIsFirstLoad)
                            return false;

                        scale(detector);

                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        if (mIsFirstLoad)
                            return;

                        scaleEnd(detector);
                    }
                });
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {
                        if (mIsFirstLoad)
                            return false;
                        // The detector reports the distance from the current event back to the
                        // previous one, so it is negated to move the image with the finger.
                        onTranslationImage(-distanceX, -distanceY);
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (mIsFirstLoad)
                            return false;
                        onDoubleTapScale(e.getX(), e.getY());
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {

                        if (mIsFirstLoad)
                            return false;

                        // The fling runs in a space that starts at the finger's lift point and is
                        // bounded by 0 and the displayed image size; only per-frame differences of
                        // that simulation reach the image.
                        mCurrentX = (int) e2.getX();
                        mCurrentY = (int) e2.getY();

                        RectF matrixRectF = getMatrixRectF();
                        if (matrixRectF == null)
                            return false;

                        int startX = mCurrentX;
                        int startY = mCurrentY;
                        int velocityX1 = Math.round(velocityX);
                        int velocityY1 = Math.round(velocityY);
                        int maxX = Math.round(matrixRectF.width());
                        int maxY = Math.round(matrixRectF.height());

                        if (startX != maxX || startY != maxY)
                            scroller.fling(startX, startY, velocityX1, velocityY1,
                                    0, maxX,
                                    0, maxY
                                    , 0, 0);


                        // Ending the previous animator first keeps two flings from moving the
                        // image at once.
                        if (translationAnimation != null && translationAnimation.isStarted()) {
                            translationAnimation.end();
                        }
                        // The animator is only a 500 ms frame clock: its value is unused and the
                        // scroller supplies positions, so movement stops when it ends even if the
                        // scroller has not finished.
                        translationAnimation = ObjectAnimator.ofFloat(0, 1);
                        translationAnimation.setDuration(500);
                        translationAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {

                                if (scroller.computeScrollOffset()) {
                                    int currX = scroller.getCurrX();
                                    int diffX = currX - mCurrentX;
                                    mCurrentX = currX;

                                    int currY = scroller.getCurrY();
                                    int diffY = currY - mCurrentY;
                                    mCurrentY = currY;

                                    if (diffX != 0 || diffY != 0)
                                        onTranslationImage(diffX, diffY);
                                }

                            }

                        });
                        translationAnimation.start();
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mIsFirstLoad)
                            return false;

                        RectF matrixRectF = getMatrixRectF();

                        if (matrixRectF == null || matrixRectF.isEmpty())
                            return true;

                        // The visible image is taken as a box inset by the same margin on each
                        // side, using its left and top edges clamped at zero.
                        float x = (int) Math.max(matrixRectF.left, 0);
                        float y = (int) Math.max(matrixRectF.top, 0);

                        float x1 = e.getX();
                        float y1 = e.getY();

                        RectF rectF = new RectF(x, y, getWidth() - x, getHeight() - y);

                        if (rectF.contains(x1, y1)) {
                            x1 = x1 - matrixRectF.left;
                            y1 = y1 - matrixRectF.top;

                            // Example: an image shown from left 100 with width 800 and a tap at x
                            // 500 give widthRate (500 - 100) / 800 = 0.5.
                            float widthRate = x1 / matrixRectF.width();
                            float heightRate = y1 / matrixRectF.height();

                            if (mOnZoomImageViewClickListener != null)
                                mOnZoomImageViewClickListener.onClickListener(ZoomImageView.this, widthRate, heightRate);
                        }

                        // The tap is consumed even when it lands outside the image.
                        return true;
                    }
                });
    }

    /**
     * Receives the tap position as fractions of the displayed image's width and height, measured
     * from its top-left corner.
     */
    public interface OnZoomImageViewClickListener {
        void onClickListener(ZoomImageView view, float widthRate, float heightRate);
    }

    private OnZoomImageViewClickListener mOnZoomImageViewClickListener = null;

    public void setOnZoomImageViewClickListener(OnZoomImageViewClickListener onZoomImageViewClickListener) {
        mOnZoomImageViewClickListener = onZoomImageViewClickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is held only while attached, so layouts of a detached view never reach
        // onGlobalLayout.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Runs once: afterwards mIsFirstLoad is false and later layouts leave the matrix alone;
        // with no drawable it returns and tries again on the next layout.
        if (mIsFirstLoad) {
            int width = getWidth();
            int height = getHeight();

            Drawable drawable = getDrawable();
            if (drawable == null)
                return;

            mImageWidth = drawable.getIntrinsicWidth();
            mImageHeight = drawable.getIntrinsicHeight();

            float scale = 1.0f;

            // Across the four size cases this always ends equal to the smaller of the two axis
            // ratios computed below.
            if (mImageWidth > width && mImageHeight <= height)
                scale = width * 1.0f / mImageWidth;
            if (mImageWidth <= width && mImageHeight > height)
                scale = height * 1.0f / mImageHeight;
            if ((mImageWidth <= width && mImageHeight <= height) || (mImageWidth >= width && mImageHeight >= height))
                scale = Math.min(width * 1.0f / mImageWidth, height * 1.0f / mImageHeight);

            // Example: a 1000x2000 view and a 500x500 image give mInitHorScale 2, mInitVerScale 4,
            // mInitScale 2, mScaleIndex 0, mMidScale 4 and mMaxScale 8.
            mInitHorScale = width * 1.0f / mImageWidth;
            mInitVerScale = height * 1.0f / mImageHeight;
            mInitScale = scale;
            mScaleIndex = mInitHorScale < mInitVerScale ? 0 : 4;

            mMidScale = mInitScale * 2;
            mMaxScale = mInitScale * 4;

            // The image is centred at its natural size, then stretched about the view centre so it
            // fills the view with a different scale per axis; in the example it moves by (250,
            // 750) and its edges land at 0 to 1000 and 0 to 2000.
            float x = width * 1.0f / 2 - mImageWidth / 2;
            float y = height * 1.0f / 2 - mImageHeight / 2;
            mScaleMatrix.postTranslate(x, y);
            mScaleMatrix.postScale(mInitHorScale, mInitVerScale, width * 1.0f / 2, height * 1.0f / 2);
            setImageMatrix(mScaleMatrix);

            mIsFirstLoad = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see each event; the second call is a separate statement so a true result
        // from the first cannot skip it.
        boolean handled = mScaleGestureDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        return handled;
    }

    /**
     * Turns a factor for the driving axis (named by mScaleIndex) into per-axis factors: the
     * driving axis gets scaleFactor, the other stays at its initial stretch until the image
     * outgrows it, then follows so both match. Example with index 0 and initial scales 2 and 4:
     * factor 1.5 gives (1.5, 1), leaving 3 by 4; another 1.5 gives (1.5, 1.125), making both 4.5.
     */
    private PointF getPostScaleValue(float scaleFactor) {
        float horScale = getHorScale();
        float verScale = getVerScale();

        float x;
        float y;

        if (4 == mScaleIndex) {
            if (1.0f <= verScale) {
                if (mInitHorScale >= verScale * scaleFactor) {
                    x = mInitHorScale / horScale;
                    y = scaleFactor;
                } else {
                    x = verScale / horScale * scaleFactor;
                    y = scaleFactor;
                }
            } else {
                // Below a driving scale of 1, here and in the mirrored branch, the other axis
                // keeps its initial stretch while the driving axis is at or above its own initial
                // scale, and otherwise shrinks in proportion to the driving axis's new scale over
                // its initial one.
                if (mInitVerScale <= verScale) {
                    x = mInitHorScale / horScale;
                    y = scaleFactor;
                } else {
                    x = mInitHorScale * verScale / mInitVerScale / horScale * scaleFactor;
                    y = scaleFactor;
                }
            }
        } else {
            if (1.0f <= horScale) {
                if (mInitVerScale >= horScale * scaleFactor) {
                    x = scaleFactor;
                    y = mInitVerScale / verScale;
                } else {
                    x = scaleFactor;
                    y = horScale / verScale * scaleFactor;
                }
            } else {
                if (mInitHorScale <= horScale) {
                    x = scaleFactor;
                    y = mInitVerScale / verScale;
                } else {
                    x = scaleFactor;
                    y = mInitVerScale * horScale / mInitHorScale / verScale * scaleFactor;
                }
            }
        }
        return new PointF(x, y);
    }

    /**
     * Applies one pinch step around the fingers' focus point, then pulls the image back against
     * the view edges.
     */
    public void scale(ScaleGestureDetector scaleGestureDetector) {
        if (getDrawable() == null)
            return;

        PointF postScaleValue = getPostScaleValue(scaleGestureDetector.getScaleFactor());

        mScaleMatrix.postScale(postScaleValue.x, postScaleValue.y,
                scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
        setImageMatrix(mScaleMatrix);
        removeBorderAndTranslationCenter();
    }

    /**
     * Compares the current scale times the detector's last factor with the limits and animates to
     * mInitScale or mMaxScale around the view centre; values in between stay as they are.
     */
    public void scaleEnd(ScaleGestureDetector scaleGestureDetector) {
        float scaleValue = getScale();
        float val = scaleValue * scaleGestureDetector.getScaleFactor();
        if (val < mInitScale) {
            scaleAnimation(mInitScale, getWidth() / 2, getHeight() / 2);
        } else if (val > mMaxScale) {
            scaleAnimation(mMaxScale, getWidth() / 2, getHeight() / 2);
        }
    }

    public void scaleReset() {
        scaleAnimation(mInitScale, getWidth() / 2, getHeight() / 2);
    }

    /**
     * An axis on which the displayed image is no larger than the view does not move, so a fitted
     * image pans only along its larger side.
     */
    private void onTranslationImage(float distanceX, float distanceY) {
        if (getDrawable() == null)
            return;

        RectF matrixRectF = getMatrixRectF();

        if (matrixRectF.width() <= getWidth())
            distanceX = 0;

        if (matrixRectF.height() <= getHeight())
            distanceY = 0;

        if (distanceX == 0 && distanceY == 0)
            return;

        mScaleMatrix.postTranslate(distanceX, distanceY);
        setImageMatrix(mScaleMatrix);
        removeBorderAndTranslationCenter();
    }

    /**
     * Per axis, an image larger than the view is shifted so no gap shows at the edge that pulled
     * away, and one no larger is centred. Example with view width 1000: width 1200 at left 50
     * moves by -50; width 800 at left 300 moves by 500 - (400 + 300) = -200, leaving left at 100.
     */
    private void removeBorderAndTranslationCenter() {
        RectF matrixRectF = getMatrixRectF();
        if (matrixRectF == null)
            return;

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float width = matrixRectF.width();
        float height = matrixRectF.height();
        float left = matrixRectF.left;
        float top = matrixRectF.top;
        float right = matrixRectF.right;
        float bottom = matrixRectF.bottom;
        float diffX = 0;
        float diffY = 0;

        if (left > 0) {
            if (width > viewWidth)
                diffX = -left;
            else
                diffX = viewWidth * 1.0f / 2 - (width * 1.0f / 2 + left);
        } else if (right < viewWidth) {
            if (width > viewWidth)
                diffX = viewWidth - right;
            else
                diffX = viewWidth * 1.0f / 2 - (width * 1.0f / 2 + left);
        }
        if (top > 0) {
            if (height > viewHeight)
                diffY = -top;
            else
                diffY = viewHeight * 1.0f / 2 - (top + height * 1.0f / 2);
        } else if (bottom < viewHeight) {
            if (height > viewHeight)
                diffY = viewHeight - bottom;
            else
                diffY = viewHeight * 1.0f / 2 - (top + height * 1.0f / 2);
        }

        mScaleMatrix.postTranslate(diffX, diffY);
        setImageMatrix(mScaleMatrix);
    }

    /**
     * Ignored while a scale animation runs, so repeated taps cannot stack target levels.
     */
    private void onDoubleTapScale(float x, float y) {
        if (mAnimator != null && mAnimator.isRunning())
            return;

        scaleAnimation(getDoubleTapScale(), x, y);
    }

    /**
     * Animates from the current scale to value over 200 ms around (x, y); each frame divides the
     * animated value by the scale already reached, so uneven frame steps still add up to the
     * target. A call made while another one runs does nothing.
     */
    private void scaleAnimation(float value, final float x, final float y) {
        if (mAnimator != null && mAnimator.isRunning())
            return;

        mAnimator = ObjectAnimator.ofFloat(getScale(), value);
        mAnimator.setDuration(200);
        mAnimator.setInterpolator(new AccelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                float scale = value / getScale();

                PointF postScaleValue = getPostScaleValue(scale);

                mScaleMatrix.postScale(postScaleValue.x, postScaleValue.y, x, y);
                setImageMatrix(mScaleMatrix);
                removeBorderAndTranslationCenter();
            }
        });
        mAnimator.start();
    }

    /**
     * Direction of the last double-tap step away from mMidScale, which decides where the next tap
     * from the middle goes.
     */
    private boolean isEnlarge = false;

    private float getDoubleTapScale() {
        float scale = getScale();

        // A scale within 0.05 of a level counts as that level. Trace: from mInitScale a tap goes
        // to mMidScale with isEnlarge true, then to mMaxScale, then back to mMidScale with
        // isEnlarge false, then to mInitScale.
        if (Math.abs(mInitScale - scale) < 0.05f)
            scale = mInitScale;
        if (Math.abs(mMidScale - scale) < 0.05f)
            scale = mMidScale;
        if (Math.abs(mMaxScale - scale) < 0.05f)
            scale = mMaxScale;

        // Outside the middle scale, go to the middle; from the middle, continue in the last direction
        if (scale != mMidScale) {
            isEnlarge = scale < mMidScale;
            scale = mMidScale;
        } else
            scale = isEnlarge ? mMaxScale : mInitScale;

        return scale;
    }

    /**
     * Maps the drawable's minimum-size bounds through the current image matrix to get where it is
     * drawn in view coordinates; null with no drawable.
     */
    private RectF getMatrixRectF() {
        Drawable drawable = getDrawable();
        if (drawable == null)
            return null;
        RectF rectF = new RectF(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Matrix matrix = getImageMatrix();
        matrix.mapRect(rectF);
        return rectF;
    }

    /**
     * In Matrix.getValues index 0 is the x scale and 4 the y scale; this reads the axis named by
     * mScaleIndex.
     */
    private float getScale() {
        float[] value = new float[9];
        mScaleMatrix.getValues(value);
        return value[mScaleIndex];
    }

    private float getHorScale() {
        float[] value = new float[9];
        mScaleMatrix.getValues(value);
        return value[0];
    }

    private float getVerScale() {
        float[] value = new float[9];
        mScaleMatrix.getValues(value);
        return value[4];
    }


    /**
     * Tells parents whether a horizontal drag can still move the image: a positive direction needs
     * the truncated right edge at least 3 pixels past the view width, a negative one needs the
     * left edge at or below -1.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF matrixRectF = getMatrixRectF();

        if (matrixRectF == null || matrixRectF.isEmpty())
            return false;

        if (direction > 0) {
            if ((int) matrixRectF.right < getWidth() + 3)
                return false;
        } else {
            if (matrixRectF.left > -1)
                return false;
        }

        return true;
    }

    /**
     * Same test vertically, with the bottom edge needing to reach at least 1 pixel past the view
     * height.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        RectF matrixRectF = getMatrixRectF();

        if (matrixRectF == null || matrixRectF.isEmpty())
            return false;

        if (direction > 0) {
            if (matrixRectF.bottom < getHeight() + 1)
                return false;
        } else {
            if (matrixRectF.top > -1)
                return false;
        }

        return true;
    }
}
