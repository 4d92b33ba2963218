// Stand-in for the ultra pull-to-refresh library's PtrClassicFrameLayout: a PtrFrameLayout that
// comes with a plain text header (with the last update time) and a text footer for load more.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    private ClassicView mHeader;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeader = new ClassicView(context, false);
        setHeaderView(mHeader);
        addPtrUIHandler(mHeader);
        ClassicView footer = new ClassicView(context, true);
        setFooterView(footer);
        addPtrUIHandler(footer);
    }

    /**
     * The classic header keeps the time of the last finished refresh under the class name of
     * object and shows it while pulling.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        mHeader.lastUpdateKey = object.getClass().getName();
    }

    private static class ClassicView extends TextView implements PtrUIHandler {

        private static final String PREFS = "ptr_classic_last_update";

        private final boolean footer;
        private String lastUpdateKey;
        private String state;

        ClassicView(Context context, boolean footer) {
            super(context);
            this.footer = footer;
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setGravity(Gravity.CENTER);
            // These labels are fixed Chinese strings in this stub, whatever the device language,
            // while the library takes its header texts from its own string resources.
            show(footer ? "上拉加载更多" : "下拉刷新");
        }

        private boolean mine(PtrFrameLayout frame) {
            return frame.isPullingUp() == footer;
        }

        private void show(String state) {
            this.state = state;
            if (!footer && lastUpdateKey != null) {
                long time = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(lastUpdateKey, 0);
                if (time > 0) {
                    state += "\n上次更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
                }
            }
            setText(state);
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            show(footer ? "上拉加载更多" : "下拉刷新");
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            if (mine(frame)) {
                show(footer ? "上拉加载更多" : "下拉刷新");
            }
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            if (mine(frame)) {
                show(footer ? "正在加载..." : "正在刷新...");
            }
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            if (!mine(frame)) {
                return;
            }
            if (!footer && lastUpdateKey != null) {
                SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
                editor.putLong(lastUpdateKey, System.currentTimeMillis()).apply();
            }
            state = footer ? "加载完成" : "刷新完成";
            setText(state);
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, float percent) {
            if (!isUnderTouch || !mine(frame)) {
                return;
            }
            String wanted;
            if (percent >= 1) {
                wanted = footer ? "释放加载" : "释放刷新";
            } else {
                wanted = footer ? "上拉加载更多" : "下拉刷新";
            }
            // The text is set only when it changes, not on every move.
            if (!wanted.equals(state)) {
                show(wanted);
            }
        }
    }
}
