/*
 * Drives the address search screen end to end against a local backend server. Each test logs in,
 * starts the screen for a result from a bare caller activity, waits for its loading state to end,
 * types a query and waits for the place list to reach an expected row count. One test checks a
 * city-limited query and the extras a clicked row hands back to the caller. The other checks an
 * unlimited query and the message shown when nothing matches.
 */
package com.zenvitra.jiamitem.grab;

import static com.zenvitra.jiamitem.grab.GrabFragmentTest.loading;
import static com.zenvitra.jiamitem.grab.GrabFragmentTest.row;
import static com.zenvitra.jiamitem.grab.GrabFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvitra.Backend;
import com.zenvitra.jiamitem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/** Address search: typed text → input tips of the place list → the picked place back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class SearchAddressActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // A fresh server per test, stopped in tearDown, so accounts and data don't carry over
        // between tests; the login below needs it running.
        server = Backend.start();
        GrabFragmentTest.login("13800000000", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void typedTextListsPlacesOfTheCityAndARowReturnsThePlace() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SearchAddressActivity.jumpToForResult(caller, "北京", 5);
        // The caller only records the start, so the search screen is built from that recorded
        // intent and gets the extras set at launch.
        SearchAddressActivity search = open(shadowOf(caller).getNextStartedActivity());
        RecyclerView list = type(search, "站", 1);
        View row = row(list, 0);
        // The same query "站" gives one row here but five in the unlimited test, so the city passed
        // at launch filters the tips.
        assertEquals("北京南站", text(row, R.id.tv_address));
        assertEquals("（北京市丰台区）", text(row, R.id.tv_city));
        // A click ends the search with the picked place; the cityCode extra comes from the city
        // list that open() waited for.
        row.performClick();
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals(39.8652, result.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(116.3786, result.getDoubleExtra("lon", 0), 1e-9);
        assertEquals("北京市丰台区", result.getStringExtra("district"));
        assertEquals("北京南站", result.getStringExtra("address"));
        assertEquals("北京市丰台区永外大街车站路12号北京南站", result.getStringExtra("addressfull"));
        assertEquals("100000", result.getStringExtra("cityCode"));
    }

    @Test
    public void unlimitedSearchListsEveryCityAndNothingFoundSaysSo() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SearchAddressActivity.jumpToForResult(caller, false, 5);
        SearchAddressActivity search = open(shadowOf(caller).getNextStartedActivity());
        type(search, "站", 5);
        ((EditText) search.findViewById(R.id.et_search)).setText("火星基地");
        // Waits rather than asserting once, since the reply to the new query arrives
        // asynchronously.
        Backend.waitFor(() -> shown(search.getWindow().getDecorView(), "没有查询到您输入的地址"));
    }

    private static SearchAddressActivity open(Intent intent) {
        SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class, intent).setup().get();
        // the city list (for the picked place's city code) has arrived
        Backend.waitFor(() -> !loading(search.getWindow().getDecorView()));
        return search;
    }

    private static RecyclerView type(SearchAddressActivity search, String text, int rows) {
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /**
     * Depth-first search for a TextView with exactly this text; isShown also requires every
     * ancestor to be visible, so a message inside a hidden container doesn't count.
     */
    private static boolean shown(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shown(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
