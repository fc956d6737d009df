/*
 * Stand-in for the Android Support Library's RecyclerView: a simple scrolling list without view
 * recycling. Every adapter position gets its own holder and item view, laid out in one line along
 * the layout manager's orientation (vertical when there is no manager). getChildAt(i) is the item
 * view of position i. A drag along that axis scrolls the content; taps still reach the children.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

public class RecyclerView extends ViewGroup {

    private static final int NO_POSITION = -1;

    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    /** Length of all children along the main axis, padding included. */
    private int contentLength;

    private final int touchSlop;
    private float downMain;
    private float lastMain;
    private boolean dragging;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---------------------------------------------------------------- adapter and layout manager

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attached = this;
        }
        super.scrollTo(0, 0);
        rebuildChildren();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        super.scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    /** Drops all item views and creates and binds a fresh holder for every adapter position. */
    private void rebuildChildren() {
        removeAllViews();
        if (adapter != null) {
            addAllItems(adapter);
        }
        requestLayout();
        invalidate();
    }

    private <VH extends ViewHolder> void addAllItems(Adapter<VH> a) {
        int count = a.getItemCount();
        for (int pos = 0; pos < count; pos++) {
            // Every position gets a new holder at once, all with view type 0; the real
            // RecyclerView creates holders only for visible items and passes
            // getItemViewType(position).
            VH holder = a.onCreateViewHolder(this, 0);
            ViewHolder plain = holder;
            plain.position = pos;
            a.onBindViewHolder(holder, pos);
            addView(plain.itemView);
        }
    }

    private boolean isVertical() {
        // With no layout manager this stub lays items out vertically; the real RecyclerView skips
        // layout then.
        return layoutManager == null
                || layoutManager.orientation != LinearLayoutManager.HORIZONTAL;
    }

    // ---------------------------------------------------------------- layout params

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---------------------------------------------------------------- measure and layout

    /** Child spec along the scrolling axis: fixed sizes are exact, anything else may grow. */
    private static int mainAxisChildSpec(int parentSpec, int used, int childDimension) {
        if (childDimension >= 0) {
            return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
        }
        int mode = MeasureSpec.getMode(parentSpec);
        if (childDimension == LayoutParams.MATCH_PARENT && mode != MeasureSpec.UNSPECIFIED) {
            int size = Math.max(0, MeasureSpec.getSize(parentSpec) - used);
            return MeasureSpec.makeMeasureSpec(size, mode);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean vertical = isVertical();
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int main = 0;
        int cross = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int marginH = lp.leftMargin + lp.rightMargin;
            int marginV = lp.topMargin + lp.bottomMargin;
            int childWidthSpec;
            int childHeightSpec;
            if (vertical) {
                childWidthSpec = getChildMeasureSpec(widthMeasureSpec, padH + marginH, lp.width);
                childHeightSpec = mainAxisChildSpec(heightMeasureSpec, padV + marginV, lp.height);
            } else {
                childWidthSpec = mainAxisChildSpec(widthMeasureSpec, padH + marginH, lp.width);
                childHeightSpec = getChildMeasureSpec(heightMeasureSpec, padV + marginV, lp.height);
            }
            child.measure(childWidthSpec, childHeightSpec);
            if (vertical) {
                main += child.getMeasuredHeight() + marginV;
                cross = Math.max(cross, child.getMeasuredWidth() + marginH);
            } else {
                main += child.getMeasuredWidth() + marginH;
                cross = Math.max(cross, child.getMeasuredHeight() + marginV);
            }
        }

        int width;
        int height;
        if (vertical) {
            contentLength = main + padV;
            height = resolveSize(contentLength, heightMeasureSpec);
            width = resolveSize(cross + padH, widthMeasureSpec);
        } else {
            contentLength = main + padH;
            width = resolveSize(contentLength, widthMeasureSpec);
            height = resolveSize(cross + padV, heightMeasureSpec);
        }
        // resolveSize already gives the spec size for EXACTLY and caps at the AT_MOST size.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = isVertical();
        int pos = vertical ? getPaddingTop() : getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (vertical) {
                int left = getPaddingLeft() + lp.leftMargin;
                int top = pos + lp.topMargin;
                child.layout(left, top, left + w, top + h);
                pos = top + h + lp.bottomMargin;
            } else {
                int left = pos + lp.leftMargin;
                int top = getPaddingTop() + lp.topMargin;
                child.layout(left, top, left + w, top + h);
                pos = left + w + lp.rightMargin;
            }
        }
        // Re-clamp the scroll position to the new content size.
        scrollTo(getScrollX(), getScrollY());
    }

    // ---------------------------------------------------------------- scrolling

    private int maxScroll() {
        int viewLength = isVertical() ? getHeight() : getWidth();
        return Math.max(0, contentLength - viewLength);
    }

    /** Scrolls along the main axis only, clamped to [0, contentLength - viewLength]. */
    @Override
    public void scrollTo(int x, int y) {
        int max = maxScroll();
        if (isVertical()) {
            super.scrollTo(0, Math.max(0, Math.min(y, max)));
        } else {
            super.scrollTo(Math.max(0, Math.min(x, max)), 0);
        }
    }

    private float mainCoordinate(MotionEvent ev) {
        return isVertical() ? ev.getY() : ev.getX();
    }

    private void startDrag(float main) {
        dragging = true;
        lastMain = main;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downMain = mainCoordinate(ev);
                lastMain = downMain;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(mainCoordinate(ev) - downMain) > touchSlop) {
                    startDrag(mainCoordinate(ev));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return false;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float main = mainCoordinate(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downMain = main;
                lastMain = main;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(main - downMain) > touchSlop) {
                    startDrag(main);
                }
                if (dragging) {
                    int delta = (int) (lastMain - main);
                    if (delta != 0) {
                        if (isVertical()) {
                            scrollBy(0, delta);
                        } else {
                            scrollBy(delta, 0);
                        }
                        lastMain -= delta;
                    }
                }
                return true;
            // The drag just stops; there is no fling as in the real RecyclerView.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    // ---------------------------------------------------------------- nested types

    /** Supplies item views: one holder is created and bound per position. */
    public static abstract class Adapter<VH extends ViewHolder> {
        private RecyclerView attached;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** Makes the RecyclerView showing this adapter rebuild all of its item views. */
        public final void notifyDataSetChanged() {
            // Rebuilds at once with new holders; the real one rebinds on the next layout pass.
            if (attached != null) {
                attached.rebuildChildren();
            }
        }
    }

    /** Wraps one item view and remembers the position it was last bound at. */
    public static abstract class ViewHolder {
        public final View itemView;
        private int position = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The position this holder was bound at, or -1 if none. */
        public int getAdapterPosition() {
            return position;
        }
    }

    /** Only carries an orientation for the RecyclerView to read. */
    public static abstract class LayoutManager {
        /** Orientation used to lay out and scroll; vertical unless a subclass says otherwise. */
        int orientation = LinearLayoutManager.VERTICAL;
    }
}
