/*
 * Robolectric UI tests for the server list screen. Each test runs in a fresh app process against a
 * backend started in setup, with a newly signed-up account, and begins on the VPN screen. The rows
 * helper turns the list's laid-out children into strings: section titles as they are, and servers
 * as "name/description" with a leading "*" when the favourite box is checked. Assertions compare
 * whole lists, so a change in order, in titles or in favourite marks fails them. The search,
 * cancelSearch and favourite helpers act on the screen and then settle before the next read.
 */
package com.dordezo.vpn.buddy.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StoreProducts;
import com.dordezo.backend.BackendServer;
import com.dordezo.start.AppDriver;
import com.dordezo.vpn.buddy.R;
import com.dordezo.vpn.buddy.base.ViewModelFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp") // tall enough for every row of the list to be laid out
public class ServersTest {

    /**
     * These are the section titles exactly as rows() reports them. FULL is the list with no
     * favourites: the "All servers" title, then each server in display order.
     */
    private static final String ALL = "All servers", FAV = "Favorites", FOUND = "Search results";
    private static final List<String> FULL = Arrays.asList(ALL, "Optimal location/Optimal server",
            "United States/New York", "Germany/Frankfurt", "Japan/Tokyo"); // VPS servers are not listed

    private BackendServer server;
    private AppDriver app;
    /**
     * A random address per test instance, so each sign-up creates an account that no earlier test
     * has used.
     */
    private final String email = "u" + UUID.randomUUID() + "@example.com";

    @Before
    public void signUp() throws Exception {
        AppDriver.newProcess();
        server = AppDriver.startBackend(0);
        app = new AppDriver().signUp(email, "secret12");
        // Setup counts the sign-up as finished only once the VPN screen's real-IP view shows.
        assertTrue(app.until(() -> app.shows("vpn_real_ip"), 20));
    }

    @After
    public void stop() {
        // paidForTests is static and outlives the test, so it is reset here; otherwise a test that
        // set it would make later tests run as paid.
        StoreProducts.paidForTests = false;
        ProcessHandle.current().descendants().forEach(ProcessHandle::destroy); // the OpenVPN stand-ins
        server.stop();
    }

    private void openServers() throws Exception {
        app.click("vpn_servers_layout");
        // The result of until is not checked here; the assertEquals after it fails with the actual
        // rows in its message, not with a bare false.
        app.until(() -> rows().equals(FULL), 10);
        assertEquals(FULL, rows());
    }

    /** The list as shown: titles, and "name/description" for servers, favourites marked "*". */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        // Returns an empty list while the list is not on screen, so until loops can poll before
        // the screen opens.
        if (!app.shows("servers_recycler")) return out;
        RecyclerView list = (RecyclerView) app.find("servers_recycler");
        // Only laid-out children are read, so a row scrolled off screen would be missing; hence
        // the tall screen in @Config.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.item_server_tv_title);
            // A row with a title view is a section header. Any other row is a server, e.g. a
            // checked Tokyo row becomes "*Japan/Tokyo".
            if (title != null) {
                out.add(title.getText().toString());
            } else {
                out.add((((android.widget.Checkable) row.findViewById(R.id.item_server_cb_favorite)).isChecked() ? "*" : "")
                        + text(row, R.id.item_server_tv_name) + "/" + text(row, R.id.item_server_tv_desc));
            }
        }
        return out;
    }

    private View row(String server) {
        RecyclerView list = (RecyclerView) app.find("servers_recycler");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Header rows have no name view and are skipped. The match is on "name/description"
            // without the "*", so callers pass unstarred names.
            if (row.findViewById(R.id.item_server_tv_name) != null
                    && server.equals(text(row, R.id.item_server_tv_name) + "/" + text(row, R.id.item_server_tv_desc))) return row;
        }
        throw new AssertionError("no row " + server + " in " + rows());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void search(String text) throws Exception {
        ViewGroup search = (ViewGroup) app.find("servers_search_view");
        // Relies on the search view's child order: child 2 is used as the text field and child 1
        // as the cancel button. A tap opens the field only when it is hidden.
        if (!(search.getChildAt(2).isShown())) {
            search.performClick(); // a tap opens the search field, empty
            app.settle(0.5);
        }
        ((EditText) search.getChildAt(2)).setText(text);
        app.settle(0.5);
    }

    private void cancelSearch() throws Exception {
        ((ViewGroup) app.find("servers_search_view")).getChildAt(1).performClick();
        app.settle(0.5);
    }

    private void favourite(String server) throws Exception {
        // The checkbox toggles, so favouriting a server twice removes it; the restart test relies
        // on this to clear both favourites.
        row(server).findViewById(R.id.item_server_cb_favorite).performClick();
        app.settle(0.5);
    }

    @Test
    public void listSortedWithTitlesAndClosesBackToTheVpnScreen() throws Exception {
        openServers();
        // Both exits are checked: the close button here and the system back press below.
        app.click("btn_close");
        assertTrue(app.shows("vpn_btn_main"));
        openServers();
        app.back();
        assertTrue(app.shows("vpn_btn_main"));
    }

    @Test
    public void searchByNameOrDescriptionThenCancel() throws Exception {
        openServers();
        // "FRANK" matches the description "Frankfurt" regardless of case, while "united" below
        // matches a name.
        search("FRANK");
        assertEquals(Arrays.asList(FOUND, "Germany/Frankfurt"), rows());
        search("united");
        assertEquals(Arrays.asList(FOUND, "United States/New York"), rows());
        search("optimal"); // the optimal server's description is the app's own "Optimal server"
        assertEquals(Arrays.asList(FOUND, "Optimal location/Optimal server"), rows());
        search("nowhere");
        // With no match, only the results title is left.
        assertEquals(Arrays.asList(FOUND), rows());
        cancelSearch();
        assertEquals(FULL, rows());
    }

    @Test
    public void favouritesFormTheirOwnSectionKeptAcrossRestarts() throws Exception {
        openServers();
        favourite("Japan/Tokyo");
        favourite("Optimal location/Optimal server");
        // Tokyo was ticked first but is listed after the optimal server, so the favourites section
        // keeps list order, not the order of the taps. Favourites also leave the "All servers"
        // section.
        List<String> withFavs = Arrays.asList(FAV, "*Optimal location/Optimal server", "*Japan/Tokyo", ALL,
                "United States/New York", "Germany/Frankfurt");
        assertEquals(withFavs, rows());
        search("tokyo"); // a favourite found by search shows checked; toggling there keeps the order
        assertEquals(Arrays.asList(FOUND, "*Japan/Tokyo"), rows());
        cancelSearch();

        // A new start (a new process: no shared view models) signs in again and finds them.
        ViewModelFactory.Companion.clear();
        app = new AppDriver().launch();
        assertTrue(app.until(() -> app.shows("vpn_real_ip"), 20)); // remember password is on by default
        app.click("vpn_servers_layout");
        // After the relaunch the same favourites and order must come back.
        assertTrue(app.until(() -> rows().equals(withFavs), 10));
        // substring(1) drops the "*" because row() matches unstarred text. Unticking both
        // favourites brings back FULL.
        favourite("*Optimal location/Optimal server".substring(1));
        favourite("Japan/Tokyo");
        assertEquals(FULL, rows());
    }

    @Test
    public void pickingAServerShowsItOnTheVpnScreenAndConnects() throws Exception {
        StoreProducts.paidForTests = true; // a paid account: connecting is allowed
        // The purchase flow: the main button opens the plans, Subscribe buys, and the dialog's
        // positive button confirms and returns to the VPN screen.
        app.click("vpn_btn_main");
        assertTrue(app.until(() -> app.shows("llCard"), 10)); // the monthly plan loaded
        app.click("btnSubscribe");
        assertTrue(app.until(() -> app.shows("android:button1"), 10));
        app.click("android:button1");
        assertTrue(app.until(() -> app.shows("vpn_btn_main"), 10));

        openServers();
        // Tapping a server row closes the list and shows its name and description as the country
        // and city on the VPN screen.
        row("Germany/Frankfurt").performClick();
        assertTrue(app.until(() -> app.shows("vpn_server_country"), 5));
        assertEquals("Germany", ((TextView) app.find("vpn_server_country")).getText().toString());
        assertEquals("Frankfurt", ((TextView) app.find("vpn_server_city")).getText().toString());
        String on = app.activity().getString(R.string.btn_main_status_disconnect); // connected, done blinking
        assertTrue(app.until(() -> on.contentEquals(((TextView) app.find("vpn_btn_main")).getText()), 25));
    }
}
