// Stand-in for the sliding-pane base class (not served by any registry): a working ViewGroup
// whose slideable child is dragged with the support library's ViewDragHelper. The slideable
// child is open (shown) at its left padding and closed at the right edge; once closed, the
// layout turns invisible.
package slide.pane.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseSlideLayout extends ViewGroup {

    private static final int MIN_FLING_VELOCITY = 400; // dips per second
    private static final int SHADOW_WIDTH = 8; // dips

    protected ViewDragHelper dragHelper;
    protected View slideableView;
    protected View backgroundView;
    protected View contentView;
    protected boolean canSlide;
    protected boolean trackEdgeOnly = true;
    protected boolean slideEnabled = true;
    protected boolean needShowShadow = true;
    protected int overhangSize;

    /** 0 when the slideable view is open, 1 when it is closed at the right edge. */
    private float slideOffset = 1f;
    private int slideRange;
    private int sliderFadeColor;
    private boolean firstLayout = true;
    private final GradientDrawable shadow = new GradientDrawable(
            GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0x33000000, Color.TRANSPARENT});

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(BaseSlideLayout.this, this);
            }
        }
    };

    public BaseSlideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        dragHelper = ViewDragHelper.create(this, 0.5f, new DragCallback());
        dragHelper.setMinVelocity(MIN_FLING_VELOCITY * context.getResources().getDisplayMetrics().density);
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /** Share of the width left over, as in LinearLayout. */
        public float weight;
        /** Set while measuring: this child slides. */
        public boolean slideable;
        /** Set while drawing: this child is covered with the fade colour. */
        public boolean dimmed;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public void setSliderFadeColor(int color) {
        sliderFadeColor = color;
    }

    public void setIsNeedShowShadow(boolean show) {
        needShowShadow = show;
        invalidate();
    }

    protected boolean isSlideEnabled() {
        return slideEnabled;
    }

    public boolean openPane() {
        return slideTo(0f);
    }

    public void openPanel() {
        openPane();
    }

    public void closePanel() {
        slideTo(1f);
    }

    public boolean isSliding() {
        return dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;
    }

    public int getSlideableViewLeft() {
        return slideableView == null ? 0 : slideableView.getLeft();
    }

    private boolean slideTo(float offset) {
        if (firstLayout || slideableView == null) {
            slideOffset = offset;
            onSettled();
            requestLayout();
            return true;
        }
        if (dragHelper.smoothSlideViewTo(slideableView, getPaddingLeft() + (int) (offset * slideRange),
                slideableView.getTop())) {
            ViewCompat.postOnAnimation(this, settle);
            return true;
        }
        return false;
    }

    private void onSettled() {
        if (slideOffset >= 1f) {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            if (lp.slideable) {
                slideRange = child.getMeasuredWidth();
                left += (int) (slideOffset * slideRange);
            }
            int top = getPaddingTop() + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        firstLayout = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSlide || !isSlideEnabled()) {
            dragHelper.cancel();
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSlide || !isSlideEnabled()) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        lp.dimmed = canSlide && !lp.slideable && Color.alpha(sliderFadeColor) > 0 && slideOffset < 1f;
        if (lp.dimmed) {
            int alpha = (int) (Color.alpha(sliderFadeColor) * (1f - slideOffset));
            canvas.save();
            canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            canvas.drawColor((alpha << 24) | (sliderFadeColor & 0xFFFFFF));
            canvas.restore();
        }
        return result;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (needShowShadow && slideableView != null && slideOffset > 0f && slideOffset < 1f) {
            int width = (int) (SHADOW_WIDTH * getResources().getDisplayMetrics().density);
            int left = slideableView.getLeft();
            shadow.setBounds(left - width, slideableView.getTop(), left, slideableView.getBottom());
            shadow.draw(canvas);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return isSlideEnabled() && child == slideableView
                    && (!trackEdgeOnly || dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return slideRange;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(getPaddingLeft(), Math.min(left, getPaddingLeft() + slideRange));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            slideOffset = slideRange == 0 ? 0f : (float) (left - getPaddingLeft()) / slideRange;
            invalidate();
        }

        /** Flung to the right or let go past half the width, it closes; otherwise it opens. */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean close = xvel > 0 || (xvel == 0 && slideOffset > 0.5f);
            dragHelper.settleCapturedViewAt(getPaddingLeft() + (close ? slideRange : 0), releasedChild.getTop());
            ViewCompat.postOnAnimation(BaseSlideLayout.this, settle);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                onSettled();
            }
        }
    }
}
