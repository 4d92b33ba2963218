// Stand-in for the ultra pull-to-refresh library's PtrFrameLayout: a ViewGroup holding a header
// view, one content view and (in PtrClassicFrameLayout) a footer view. Pulling down while the
// content is at the top shows the header and, released past the refresh distance, starts
// onRefreshBegin; pulling up while it is at the end shows the footer and starts onLoadMoreBegin.
// refreshComplete() ends either and closes the frame.
package in.srain.cube.views.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PtrFrameLayout extends ViewGroup {

    private static final int STATUS_INIT = 1;      // at rest
    private static final int STATUS_PREPARE = 2;   // being pulled
    private static final int STATUS_LOADING = 3;   // refresh or load more running
    private static final int STATUS_COMPLETE = 4;  // closing after refreshComplete()

    private View mHeaderView;
    private View mFooterView;
    private View mContent;
    private PtrDefaultHandler2 mPtrHandler;
    private final List<PtrUIHandler> mUIHandlers = new ArrayList<>();

    private float mResistanceHeader = 1.7f;
    private float mRatioOfHeaderHeightToRefresh = 1.2f;
    private int mDurationToClose = 200;
    private int mDurationToCloseHeader = 1000;
    private boolean mPullToRefresh = false;
    private boolean mKeepHeaderWhenRefresh = true;
    private boolean mDisableWhenHorizontalMove = false;

    private int mStatus = STATUS_INIT;
    // Positive: content moved down under the header; negative: moved up over the footer.
    private int mOffset;
    private float mPulled;
    private boolean mPullingUp;

    private final int mTouchSlop;
    private float mDownX, mDownY, mLastY;
    private boolean mDragging;
    private boolean mHorizontalMove;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attrs only reaches ViewGroup here, so XML settings such as resistance, durations or keep
        // header have no effect; the library reads its ptr_ attributes from attrs, while this stub
        // takes these values only through the setters.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(PtrDefaultHandler2 ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (!mUIHandlers.contains(handler)) {
            mUIHandlers.add(handler);
        }
    }

    /**
     * Replaces the header. The old header stops getting UI calls if it was a PtrUIHandler.
     */
    public void setHeaderView(View header) {
        mHeaderView = replaceEdgeView(mHeaderView, header);
    }

    protected void setFooterView(View footer) {
        mFooterView = replaceEdgeView(mFooterView, footer);
    }

    private View replaceEdgeView(View old, View view) {
        if (old != null) {
            removeView(old);
            if (old instanceof PtrUIHandler) {
                mUIHandlers.remove(old);
            }
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(view);
        return view;
    }

    public void setResistanceHeader(float resistance) {
        mResistanceHeader = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mRatioOfHeaderHeightToRefresh = ratio;
    }

    /** Time in ms to move to the working position (or back to rest) after release. */
    public void setDurationToClose(int duration) {
        mDurationToClose = duration;
    }

    /** Time in ms to close the header or footer after refreshComplete(). */
    public void setDurationToCloseHeader(int duration) {
        mDurationToCloseHeader = duration;
    }

    /** true: the work starts as soon as the refresh distance is reached, not on release. */
    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    /** true: the header (footer) stays shown while the work runs. */
    public void setKeepHeaderWhenRefresh(boolean keep) {
        mKeepHeaderWhenRefresh = keep;
    }

    /** true: a gesture that starts sideways is left to the children (e.g. a ViewPager). */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    /** Whether the current pull or work is the footer's load more. */
    public boolean isPullingUp() {
        return mPullingUp;
    }

    /**
     * Ends the running refresh or load more and closes the header or footer.
     */
    public void refreshComplete() {
        if (mStatus != STATUS_LOADING) {
            return;
        }
        // This stub completes at once, while the library keeps the work running for at least its
        // minimum loading time (500 ms by default) and delays the completion until then.
        mStatus = STATUS_COMPLETE;
        for (PtrUIHandler handler : new ArrayList<>(mUIHandlers)) {
            handler.onUIRefreshComplete(this);
        }
        animateTo(0, mDurationToCloseHeader, true);
    }

    private View content() {
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView && child != mFooterView) {
                    mContent = child;
                    break;
                }
            }
        }
        return mContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            if (child == content()) {
                height = child.getMeasuredHeight();
            }
        }
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        int contentBottom = top;
        View content = content();
        if (content != null) {
            contentBottom = top + content.getMeasuredHeight();
            content.layout(left, top, left + content.getMeasuredWidth(), contentBottom);
        }
        if (mHeaderView != null) {
            mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(),
                    left + mHeaderView.getMeasuredWidth(), top);
        }
        if (mFooterView != null) {
            mFooterView.layout(left, contentBottom, left + mFooterView.getMeasuredWidth(),
                    contentBottom + mFooterView.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || content() == null || mPtrHandler == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mLastY = mDownY;
                mDragging = false;
                mHorizontalMove = false;
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = e.getY();
                float dy = y - mLastY;
                mLastY = y;
                if (mDragging) {
                    pullBy(dy);
                    return true;
                }
                if (mStatus != STATUS_INIT || mHorizontalMove) {
                    return super.dispatchTouchEvent(e);
                }
                float totalX = e.getX() - mDownX;
                float totalY = y - mDownY;
                if (Math.abs(totalX) < mTouchSlop && Math.abs(totalY) < mTouchSlop) {
                    return super.dispatchTouchEvent(e);
                }
                if (Math.abs(totalX) > Math.abs(totalY)) {
                    mHorizontalMove = mDisableWhenHorizontalMove;
                    return super.dispatchTouchEvent(e);
                }
                boolean down = totalY > 0;
                boolean can = down
                        ? mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)
                        : mPtrHandler.checkCanDoLoadMore(this, mContent, mFooterView);
                if (!can) {
                    return super.dispatchTouchEvent(e);
                }
                startPull(!down, e);
                pullBy(dy);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                    return true;
                }
                return super.dispatchTouchEvent(e);
        }
        return super.dispatchTouchEvent(e);
    }

    private void startPull(boolean up, MotionEvent e) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mDragging = true;
        mPullingUp = up;
        mPulled = mOffset;
        mStatus = STATUS_PREPARE;
        // The children lose this gesture, so a list does not scroll or click under the pull.
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        for (PtrUIHandler handler : new ArrayList<>(mUIHandlers)) {
            handler.onUIRefreshPrepare(this);
        }
    }

    private void pullBy(float dy) {
        mPulled += dy / mResistanceHeader;
        // A pull stays on its own side of the rest position.
        mPulled = mPullingUp ? Math.min(0, mPulled) : Math.max(0, mPulled);
        setOffset((int) mPulled, true);
        if (mPullToRefresh && mOffset != 0 && Math.abs(mOffset) >= workDistance()) {
            mDragging = false;
            startWork();
        }
    }

    private void release() {
        if (mOffset != 0 && Math.abs(mOffset) >= workDistance()) {
            startWork();
        } else {
            animateTo(0, mDurationToClose, true);
        }
    }

    private int edgeHeight() {
        View edge = mPullingUp ? mFooterView : mHeaderView;
        return edge == null ? 0 : edge.getMeasuredHeight();
    }

    private float workDistance() {
        return edgeHeight() * mRatioOfHeaderHeightToRefresh;
    }

    private void startWork() {
        mStatus = STATUS_LOADING;
        int keep = mKeepHeaderWhenRefresh ? edgeHeight() : 0;
        animateTo(mPullingUp ? -keep : keep, mDurationToClose, false);
        for (PtrUIHandler handler : new ArrayList<>(mUIHandlers)) {
            handler.onUIRefreshBegin(this);
        }
        if (mPullingUp) {
            mPtrHandler.onLoadMoreBegin(this);
        } else {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void animateTo(int target, int duration, final boolean resetAtEnd) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(Math.max(0, duration));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue(), false);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && resetAtEnd) {
                    reset();
                }
            }
        });
        mAnimator.start();
    }

    private void reset() {
        mStatus = STATUS_INIT;
        mPulled = 0;
        for (PtrUIHandler handler : new ArrayList<>(mUIHandlers)) {
            handler.onUIReset(this);
        }
        mPullingUp = false;
    }

    private void setOffset(int offset, boolean underTouch) {
        int delta = offset - mOffset;
        if (delta == 0) {
            return;
        }
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        float distance = workDistance();
        float percent = distance > 0 ? Math.abs(offset) / distance : 1f;
        for (PtrUIHandler handler : new ArrayList<>(mUIHandlers)) {
            // The library passes the status and its PtrIndicator to this callback; this stub
            // passes only the ratio of the pulled distance to the work distance.
            handler.onUIPositionChange(this, underTouch, percent);
        }
        invalidate();
    }
}
