// Stand-in for the ultra pull-to-refresh library's PtrDefaultHandler2: the callbacks of a
// PtrFrameLayout with load more. By default a refresh may start when the content cannot scroll up
// (it is at the top) and a load more when it cannot scroll down (it is at the end).
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler2 {

    public abstract void onRefreshBegin(PtrFrameLayout frame);

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);

    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }

    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return !content.canScrollVertically(1);
    }
}
