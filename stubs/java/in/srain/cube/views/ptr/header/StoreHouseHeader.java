// Stand-in for the ultra pull-to-refresh library's StoreHouseHeader: a header view that draws the
// string given to initWithString. Its letters fade in one by one as the frame is pulled, a light
// runs along them while the refresh works, and they fade out as the header closes.
package in.srain.cube.views.ptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

public class StoreHouseHeader extends View implements PtrUIHandler {

    /** Time in ms the running light stays on one letter. */
    private static final int LIGHT_STEP = 120;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";
    private float mProgress;
    private boolean mRunning;
    private int mLight;

    private final Runnable mLightRunner = new Runnable() {
        @Override
        public void run() {
            if (!mRunning || mText.length() == 0) {
                return;
            }
            mLight = (mLight + 1) % mText.length();
            invalidate();
            postDelayed(this, LIGHT_STEP);
        }
    };

    public StoreHouseHeader(Context context) {
        this(context, null);
    }

    public StoreHouseHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setTextSize(24 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * This stub draws any string with the bold system font, while the library builds each letter
     * from line segments of its own table, which covers only a fixed set of characters, and the
     * segments fly in from scattered places.
     */
    public void initWithString(String str) {
        mText = str == null ? "" : str;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getPaddingTop() + textHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mText.length();
        if (n == 0) {
            return;
        }
        int color = mPaint.getColor();
        float x = (getWidth() - mPaint.measureText(mText)) / 2;
        float y = getPaddingTop() - mPaint.getFontMetrics().ascent;
        for (int i = 0; i < n; i++) {
            String letter = mText.substring(i, i + 1);
            float alpha;
            if (mRunning) {
                alpha = i == mLight ? 1f : 0.4f;
            } else {
                // Letter i shows from progress i/n and is full at (i+1)/n.
                alpha = Math.max(0f, Math.min(1f, mProgress * n - i));
            }
            mPaint.setAlpha((int) (Color.alpha(color) * alpha));
            canvas.drawText(letter, x, y, mPaint);
            x += mPaint.measureText(letter);
        }
        mPaint.setColor(color);
    }

    private void stopLight() {
        mRunning = false;
        removeCallbacks(mLightRunner);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        stopLight();
        mProgress = 0;
        invalidate();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (frame.isPullingUp()) {
            return;
        }
        mRunning = true;
        mLight = 0;
        removeCallbacks(mLightRunner);
        postDelayed(mLightRunner, LIGHT_STEP);
        invalidate();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (frame.isPullingUp()) {
            return;
        }
        stopLight();
        mProgress = 1;
        invalidate();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, float percent) {
        if (frame.isPullingUp() || mRunning) {
            return;
        }
        mProgress = Math.min(1f, percent);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLight();
    }
}
