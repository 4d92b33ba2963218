/*
 * Checks that UltraCustomerHeader.setUltraCustomerHeader adds a StoreHouseHeader as the frame's
 * last child, with 20 dp of padding above and below, built with the running application as its
 * context.
 */
package com.cynolia.tollclass;

import android.app.Application;

import com.cynolia.chezhijie.CarApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UltraCustomerHeaderTest {

    @Test
    public void theHeaderHasTwentyDpAboveAndBelowOnceTheAppHasStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // The header is built from the running application, so the test first proves that
        // Robolectric started the app's own CarApplication.
        assertTrue(app instanceof CarApplication);
        PtrClassicFrameLayout frame = new PtrClassicFrameLayout(app);
        UltraCustomerHeader.setUltraCustomerHeader(frame, app);
        StoreHouseHeader header = (StoreHouseHeader) frame.getChildAt(frame.getChildCount() - 1);
        // This is 20 dp converted to pixels at the test's density; at xhdpi, density 2.0 gives 40
        // px.
        int twentyDp = Math.round(20 * app.getResources().getDisplayMetrics().density);
        assertEquals(twentyDp, header.getPaddingTop());
        assertEquals(twentyDp, header.getPaddingBottom());
    }
}
