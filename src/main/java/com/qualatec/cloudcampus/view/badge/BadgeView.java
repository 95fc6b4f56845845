/*
 * A red rounded TextView placed in a ViewGroupOverlay rather than in the layout tree, so it can
 * sit over any view without changing layouts. On its first call, show attaches it to the overlay
 * of the target or of the target's parent. place computes its bounds from the target's edges, the
 * chosen position and the margins. A layout listener on the target re-runs place, so the badge
 * follows the target when it moves or resizes.
 */
package com.qualatec.cloudcampus.view.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.cloudcampus.utils.DensityUtils;

/**
 * A badge (a count, a word or a dot) over a corner of its target, drawn in the overlay of the
 * target (a ViewGroup) or of the target's parent. Hidden until show().
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    /** At the right, centred vertically. */
    public static final int POSITION_CENTER_RIGHT = 4;

    private final View target;
    /**
     * Margins are pixels measured inward from the chosen corner. For the center-right position
     * only the horizontal margin applies.
     */
    private int position = POSITION_TOP_RIGHT;
    private int horizontalMargin;
    private int verticalMargin;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(DensityUtils.dp2px(8));
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(4);
        setPadding(padding, 0, padding, 0);
        // Starts hidden, so place does nothing until show makes it visible.
        setVisibility(GONE);
        target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                place();
            }
        });
    }

    public void setBadgePosition(int position) {
        this.position = position;
    }

    public void setBadgeMargin(int horizontalMargin, int verticalMargin) {
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
    }

    public void show() {
        ViewGroup host = target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();
        // getParent is checked so repeated show calls add the badge to the overlay only once. A
        // non-ViewGroup target with no parent leaves the badge unattached.
        if (getParent() == null && host != null) {
            host.getOverlay().add(this);
        }
        setVisibility(VISIBLE);
        place();
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void place() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        // The overlay does not lay out its views, so the badge measures itself without constraints
        // and lays itself out by hand.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // In a ViewGroup target's own overlay, coordinates start at 0. Otherwise they are in the
        // parent's space, so the target's left and top are the origin.
        boolean inside = target instanceof ViewGroup;
        int left = inside ? 0 : target.getLeft();
        int top = inside ? 0 : target.getTop();
        int right = left + target.getWidth();
        int bottom = top + target.getHeight();
        // Example: a top-right badge 30 wide, on a target 100 wide at left 20, with margin 5,
        // gives x = 120 - 5 - 30 = 85.
        int x = position == POSITION_TOP_LEFT || position == POSITION_BOTTOM_LEFT
                ? left + horizontalMargin : right - horizontalMargin - width;
        int y = position == POSITION_BOTTOM_LEFT ? bottom - verticalMargin - height
                : position == POSITION_CENTER_RIGHT ? (top + bottom - height) / 2 : top + verticalMargin;
        layout(x, y, x + width, y + height);
    }
}
