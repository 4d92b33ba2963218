package com.cynolia;

import android.app.Dialog;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Screen tests of a logged-in member (ScreenTest.logIn) whose screens open their own dialogs.
 */
public abstract class MemberTest extends ScreenTest {

    /** The newest dialog on screen that holds the view. */
    protected static Dialog dialogWith(int id) throws Exception {
        final Dialog[] found = new Dialog[1];
        waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                    found[0] = shown.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
