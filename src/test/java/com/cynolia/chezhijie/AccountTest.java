package com.cynolia.chezhijie;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;

import com.cynolia.ScreenTest;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;

/** Shared steps of the account screens' tests: the app points at the server, and the check code dialog. */
public abstract class AccountTest extends ScreenTest {

    @Before
    public void point() {
        pointAtServer();
    }

    /** Clicks the screen's code button with the phone typed, enters the check code in the picture dialog and confirms. */
    protected static void requestSms(Activity screen, String mobile, String checkCode) throws Exception {
        type(screen, R.id.phoneET, mobile);
        click(screen, R.id.codeBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Looks at the picture: once the dialog shows the image it loaded, the server holds the code drawn on it.
        ImageView picture = dialog.findViewById(R.id.codeImg);
        waitFor(() -> picture.getDrawable() != null);
        ((EditText) dialog.findViewById(R.id.checkCodeET)).setText(checkCode == null ? server.lastCheckCode(mobile) : checkCode);
        dialog.findViewById(R.id.codeSureBtn).performClick();
    }

    /** Asks for the SMS code with the app offline: the picture can't load, and the typed check code's request fails. */
    protected static void requestSmsOffline(Activity screen, String mobile) throws Exception {
        offline();
        type(screen, R.id.phoneET, mobile);
        click(screen, R.id.codeBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.checkCodeET)).setText("1234");
        dialog.findViewById(R.id.codeSureBtn).performClick();
        failureShown();
    }
}
