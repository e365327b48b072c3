/*
 * Measures a sliding panel layout in two passes and builds its two panels. The first pass measures
 * each visible child from its layout params and sums the weights. It also marks a child slideable
 * once the running width total overflows the available width. The second pass re-measures when a
 * child slides or weights exist: fixed panels are capped at the width minus overhangSize, and
 * weighted children get the full width or a share of the leftover. initViews adds a background
 * view and the content view, then hides the layout. openPane makes it visible again before the
 * base class opens the pane. Most of the state used here (slideableView, canSlide, dragHelper,
 * overhangSize, the views) lives in BaseSlideLayout.
 */
package site.welvera.grouphelper.chatlist;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import slide.pane.core.BaseSlideLayout;

public class SlideLayout extends BaseSlideLayout {


    public SlideLayout(Context context) {
        this(context, null);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        trackEdgeOnly = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Outside edit mode the width must be EXACTLY. In edit mode an UNSPECIFIED width becomes
        // 300, and an AT_MOST width keeps its size. The height check below is reached only when
        // the width is exact.
        if (widthMode != MeasureSpec.EXACTLY) {
            if (!isInEditMode()) {
                throw new IllegalStateException("Width must have an exact value or MATCH_PARENT");
            } else if (widthMode != MeasureSpec.AT_MOST) {
                if (widthMode == MeasureSpec.UNSPECIFIED) {
                    widthSize = 300;
                }
            }
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            if (!isInEditMode()) {
                throw new IllegalStateException("Height must not be UNSPECIFIED");
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                heightMode = MeasureSpec.AT_MOST;
                heightSize = 300;
            }
        }

        int layoutHeight;
        int maxLayoutHeight;
        // With AT_MOST, the height starts at 0 and later grows to the tallest child, capped by the
        // limit. With EXACTLY, it is fixed; for example, a size of 1000 with top padding 60 and
        // bottom padding 40 gives 900. The default case covers an UNSPECIFIED height that got past
        // the checks above. That happens in edit mode when the width was not exact.
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                maxLayoutHeight = heightSize - getPaddingTop() - getPaddingBottom();
                layoutHeight = 0;
                break;
            case MeasureSpec.EXACTLY:
                layoutHeight = heightSize - getPaddingTop() - getPaddingBottom();
                maxLayoutHeight = layoutHeight;
                break;
            default:
                layoutHeight = 0;
                maxLayoutHeight = -1;
                break;
        }

        boolean canSlide = false;
        final int widthAvailable = widthSize - getPaddingLeft() - getPaddingRight();
        int widthRemaining = widthAvailable;
        final int childCount = getChildCount();
        // Cleared on every measure so the slideable child is always chosen afresh from the current
        // children.
        slideableView = null;
        float weightSum = 0;


        // First pass. Measure based on child LayoutParams width/height.
        // Weight will incur a second pass.
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // Gone children take no width and are never dimmed.
            if (child.getVisibility() == GONE) {
                lp.dimmed = false;
                continue;
            }

            if (lp.weight > 0) {
                weightSum += lp.weight;
                // A zero-width weighted child is left unmeasured here and sized entirely in the
                // second pass.
                if (lp.width == 0) {
                    continue;
                }
            }

            final int horizontalMargin = lp.leftMargin + lp.rightMargin;
            final int widthSpec;
            if (lp.width == LayoutParams.WRAP_CONTENT) {
                widthSpec = MeasureSpec.makeMeasureSpec(
                        widthAvailable - horizontalMargin, MeasureSpec.AT_MOST);
            } else if (lp.width == LayoutParams.MATCH_PARENT) {
                widthSpec = MeasureSpec.makeMeasureSpec(
                        widthAvailable - horizontalMargin, MeasureSpec.EXACTLY);
            } else {
                widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            }

            final int heightSpec;
            if (lp.height == LayoutParams.WRAP_CONTENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(maxLayoutHeight, MeasureSpec.AT_MOST);
            } else if (lp.height == LayoutParams.MATCH_PARENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(maxLayoutHeight, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            }

            child.measure(widthSpec, heightSpec);

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            // Only AT_MOST heights grow with children, and never beyond maxLayoutHeight.
            if (heightMode == MeasureSpec.AT_MOST && childHeight > layoutHeight) {
                layoutHeight = Math.min(childHeight, maxLayoutHeight);
            }

            // Once the running total goes negative, that child and every later one is slideable,
            // and slideableView ends as the last of them. For example, with 1080 px available and
            // the two MATCH_PARENT children from initViews, the background leaves 0 (not
            // slideable). The content then leaves -1080, so it is slideable.
            widthRemaining -= childWidth;
            lp.slideable = widthRemaining < 0;
            canSlide |= lp.slideable;
            if (lp.slideable) {
                slideableView = child;
            }
        }


        // No second pass is needed when everything fits and nothing is weighted.
        if (canSlide || weightSum > 0) {
            final int fixedPanelWidthLimit = widthAvailable - overhangSize;
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }

                final LayoutParams lp = (LayoutParams) child.getLayoutParams();

                if (child.getVisibility() == GONE) {
                    continue;
                }

                // True for the zero-width weighted children skipped above; they count as width 0
                // and have no first-pass height to reuse.
                final boolean skippedFirstPass = lp.width == 0 && lp.weight > 0;
                final int measuredWidth = skippedFirstPass ? 0 : child.getMeasuredWidth();
                // When something slides, each other child with WRAP_CONTENT or MATCH_PARENT width
                // is forced to exactly fixedPanelWidthLimit if it is too wide or weighted. For
                // example, with 1080 available and an overhangSize of 32, the MATCH_PARENT
                // background is re-measured at 1048. Its height spec is rebuilt from the layout
                // params if it skipped the first pass, and otherwise pinned to its first-pass
                // height.
                if (canSlide && child != slideableView) {
                    if (lp.width < 0 && (measuredWidth > fixedPanelWidthLimit || lp.weight > 0)) {
                        final int newHeightSpec = skippedFirstPass ?
                                (lp.height == LayoutParams.WRAP_CONTENT ?
                                        MeasureSpec.makeMeasureSpec(maxLayoutHeight, MeasureSpec.AT_MOST) :
                                        (lp.height == LayoutParams.MATCH_PARENT ?
                                                MeasureSpec.makeMeasureSpec(maxLayoutHeight, MeasureSpec.EXACTLY) :
                                                MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY))) :
                                MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);
                        child.measure(
                                MeasureSpec.makeMeasureSpec(fixedPanelWidthLimit, MeasureSpec.EXACTLY),
                                newHeightSpec);
                    }
                } else {
                    // Reached for the slideable child, or for any child when nothing slides; only
                    // weighted ones are re-measured.
                    if (lp.weight > 0) {
                        final int heightSpec;

                        if (lp.width == 0) {
                            if (lp.height == LayoutParams.WRAP_CONTENT) {
                                heightSpec = MeasureSpec.makeMeasureSpec(maxLayoutHeight, MeasureSpec.AT_MOST);
                            } else if (lp.height == LayoutParams.MATCH_PARENT) {
                                heightSpec = MeasureSpec.makeMeasureSpec(maxLayoutHeight, MeasureSpec.EXACTLY);
                            } else {
                                heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
                            }
                        } else {
                            heightSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);
                        }

                        // A sliding weighted child takes the whole width minus its margins, and is
                        // re-measured only if that differs from its current width.
                        if (canSlide) {
                            final int newWidth = widthAvailable - (lp.leftMargin + lp.rightMargin);
                            final int childWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
                            if (measuredWidth != newWidth) {
                                child.measure(childWidthSpec, heightSpec);
                            }
                        } else {
                            // Without sliding, leftover width is split by weight and added to the
                            // measured width. For example, with 300 px left, a weight sum of 2, a
                            // weight of 1 and a measured width of 100, the child gets 150 + 100 =
                            // 250.
                            final int widthToDistribute = Math.max(0, widthRemaining);
                            final int childWidth = (int) (lp.weight * widthToDistribute / weightSum) + measuredWidth;
                            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), heightSpec);
                        }
                    }
                }
            }
        }
        // The layout always takes the full given width; its height is the computed content height
        // plus vertical padding.
        setMeasuredDimension(widthSize, getPaddingTop() + layoutHeight + getPaddingBottom());
        this.canSlide = canSlide;
        // A drag already under way is aborted when the new measurement leaves nothing able to
        // slide.
        if (dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE && !canSlide) {
            dragHelper.abort();
        }
    }

    /**
     * Must be called once with the panel content. It adds the background view at index 0 and the
     * content at index 1, both filling the layout. It leaves the layout invisible until openPane.
     */
    public void initViews(View contentView, Context context) {
        setSliderFadeColor(Color.TRANSPARENT);
        backgroundView = new View(context);
        setIsNeedShowShadow(needShowShadow);
        // The background is at index 0 and the content at index 1, so the content draws on top.
        // Both fill the layout.
        addView(backgroundView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        this.contentView = contentView;
        addView(this.contentView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(View.INVISIBLE);
    }
    @Override
    protected boolean isSlideEnabled() {
        return slideEnabled;
    }

    @Override
    public boolean openPane() {
        // initViews leaves the layout INVISIBLE, so it is revealed here before the base class
        // opens the pane.
        if (getVisibility()==INVISIBLE){
            setVisibility(VISIBLE);
        }
        return super.openPane();
    }
}
