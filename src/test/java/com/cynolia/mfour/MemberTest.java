package com.cynolia.mfour;

import android.view.View;
import android.widget.ListView;

import com.cynolia.ScreenTest;

import org.junit.Before;

import static org.junit.Assert.assertEquals;

/**
 * Screen tests of a logged-in member, who is new for each test.
 */
abstract class MemberTest extends ScreenTest {
    protected String token;

    @Before
    public void member() throws Exception {
        token = logIn();
    }

    /** Adds a car (brand 1, model 101) with the given plate. */
    protected void addCar(String plate) throws Exception {
        assertEquals(1, call("addcarinfo", "token", token, "brandid", "1", "modelid", "101", "cardate", "2015",
                "carnumber", plate, "contactname", "张三", "contactmobile", "13900000000", "framenumber", "1234")
                .get("res").getAsInt());
    }

    /** The text of a view in a shown row of the list ("" while the row is not laid out). */
    protected static String text(ListView list, int row, int id) {
        View view = list.getChildAt(row - list.getFirstVisiblePosition());
        return view == null ? "" : text(view, id);
    }
}
