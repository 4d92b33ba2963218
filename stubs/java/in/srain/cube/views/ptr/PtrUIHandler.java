// Stand-in for the ultra pull-to-refresh library's PtrUIHandler: what a header or footer view is
// told while the PtrFrameLayout is pulled, works and closes.
package in.srain.cube.views.ptr;

public interface PtrUIHandler {

    /** Back at rest: nothing pulled, no work running. */
    void onUIReset(PtrFrameLayout frame);

    /** A pull has started. frame.isPullingUp() tells whether it is the footer's (load more). */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /** The refresh (or load more) has started. */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /** refreshComplete() was called; the frame now closes. */
    void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * The pulled distance changed. percent is that distance over the distance that starts the work
     * (1 or more: releasing now starts it).
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, float percent);
}
