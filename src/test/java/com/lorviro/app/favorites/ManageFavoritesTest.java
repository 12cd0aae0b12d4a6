/*
 * Robolectric tests of the e-mail gate and the screens for managing favorites lists, all driven
 * through AppHost from a fresh install. The gate test walks the whole validation path. The others
 * skip it with validatedEmail, then go through the menu, the create dialog, EditActivity and
 * EditWatchlistsActivity, checking both the screen and the lists BarchartServices holds. drag
 * moves rows of the drag-sort list directly, and okEnabled reads the positive button of the latest
 * dialog.
 */
package com.lorviro.app.favorites;

import static com.lorviro.app.favorites.FavoritesListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import com.lorviro.app.EditActivity;
import com.lorviro.app.EditWatchlistsActivity;
import com.lorviro.app.R;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.favorites.FavoritesActivity;
import com.mobeta.android.dslv.DragSortListView;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Favorites management: the e-mail gate, creating a list, editing the current list and managing
 * the lists.
 */
public class ManageFavoritesTest extends AppCase {
	/** Drags a row of the edit list to another place. */
	private static void drag(AppHost h, int from, int to) {
		((DragSortListView) h.current().findViewById(R.id.lstEdit)).moveItem(from, to);
	}

	/**
	 * Reads the newest dialog Robolectric recorded, so it is only meaningful while the management
	 * dialog is the latest one shown.
	 */
	private static boolean okEnabled() {
		return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled();
	}

	@Test
	public void anEmailMustBeConfirmedBeforeListsCanBeManaged() {
		AppHost h = home();
		// With no validated e-mail, the sort button opens the management dialog.
		h.tap("btnSort");
		assertTrue(h.visibleText(), h.visibleText().contains("-- dialog --\nFavorites Management"));
		h.type("edEmail", "me@mailinator.com");
		// OK stays disabled until the agreement box is ticked, even with an address typed.
		assertFalse(okEnabled());
		h.tap("chkAgree");
		assertTrue(okEnabled());
		h.tap("\"OK\"");
		// A disposable address is refused only after OK, and closing that message brings back the
		// management dialog.
		h.waitFor("You must use a valid, non-disposable email address.");
		h.tap("\"OK\"");
		assertTrue(h.visibleText(), h.visibleText().contains("-- dialog --\nFavorites Management"));

		h.type("edEmail", "me@example.com");
		h.tap("chkAgree");
		h.tap("\"OK\"");
		h.waitFor("-- dialog --\nAuthenticate Email");
		h.tap("\"OK\"");
		// The authenticate prompt alone grants no access; the flag is still false here.
		assertFalse(BarchartServices.canAccessWatchlist());

		// the address is confirmed now: the next tap checks it, the one after opens the dialog
		h.tap("btnEdit");
		// Half a second lets the check of the address finish before the toast is read.
		h.waitIdle(500);
		assertEquals("Email validation complete.", ShadowToast.getTextOfLatestToast());
		assertTrue(h.current() instanceof FavoritesActivity);
		h.tap("btnSort");
		assertTrue(h.visibleText(), h.visibleText().contains("-- dialog --\nDisplay\n[x] List"));
		h.back();

		// a week and a day later the address is asked for again
		BarchartServices.setLastSubscriptionCheckTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));
		h.tap("btn_menu");
		h.tap("\"Add Favorites\"");
		assertTrue(h.visibleText(), h.visibleText().contains("-- dialog --\nFavorites Management\n"));
		assertTrue(h.visibleText(), h.visibleText().contains("[me@example.com]"));
	}

	@Test
	public void addFavoritesCreatesAnEmptyListOnlyUnderANewName() {
		validatedEmail();
		AppHost h = home();
		h.tap("btn_menu");
		h.tap("\"Add Favorites\"");
		assertTrue(h.visibleText().contains("-- dialog --\nFavorite List Name:"));
		// An empty name is refused before any check for duplicates.
		h.tap("\"Create\"");
		assertEquals("Favorite list name should not be empty", ShadowToast.getTextOfLatestToast());
		h.type("edWatchName", "Favorites 1");
		h.tap("\"Create\"");
		assertEquals("This Favorite list already exists. Please choose another name.", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt created a list: only the default one exists.
		assertEquals(1, BarchartServices.getAllWatchTables().size());

		h.tap("btn_menu");
		h.tap("\"Add Favorites\"");
		h.type("edWatchName", "Tech");
		h.tap("\"Create\"");
		h.waitIdle(300);
		// The text is cut at the "\nFavorites |" line, so only the title and search line are
		// compared, showing the new list is selected and empty.
		assertEquals("Tech\nSearch symbols", h.visibleText().substring(0, h.visibleText().indexOf("\nFavorites |")));
		h.waitLoaded();
		h.tap("btn_menu");
		// The menu names the lists in stored order, the new one after the default list.
		assertTrue(h.visibleText(), h.visibleText().contains("Favorites 1\nTech\nShare"));
	}

	@Test
	public void editDeletesAndReordersSymbolsOfTheCurrentList() {
		validatedEmail();
		AppHost h = home();
		h.tap("btnEdit");
		assertTrue(h.current() instanceof EditActivity);
		// The default list's rows appear with each symbol's name on the line under it.
		h.waitFor("Cancel | Favorites 1 | Save\nAAPL\nApple Inc\nIBM\nInternational Business Machines");
		h.tap("imgDelete"); // AAPL
		drag(h, 1, 0); // IBM above AAPL
		// Cancel drops both the delete and the drag, so the stored symbols keep the full default
		// order.
		h.tap("btn_cancel");
		assertEquals("AAPL,IBM,GOOGL,GC*0,CL*0,$SPX,^EURUSD", BarchartServices.getSelectedWatchtable().getSymbols());

		h.tap("btnSort");
		h.tap("\"Edit Favorites\"");
		assertTrue(h.current() instanceof EditActivity);
		h.waitFor("Apple Inc");
		h.tap("imgDelete");
		drag(h, 2, 1);
		// This time Save keeps the edits: AAPL is gone and GOOGL ends up ahead of IBM, both in
		// storage and on screen.
		h.tap("btn_save");
		assertTrue(h.current() instanceof FavoritesActivity);
		h.waitFor("GOOGL | 168.65");
		// substring(0, 11) is exactly "[GOOGL, IBM", so only the first two rows are compared.
		assertEquals("[GOOGL, IBM", rows(h).toString().substring(0, 11));
		assertEquals("GOOGL,IBM,GC*0,CL*0,$SPX,^EURUSD", BarchartServices.getSelectedWatchtable().getSymbols());
	}

	@Test
	public void editWatchlistsRenamesReordersAndDeletesLists() throws Exception {
		BarchartServices.addWatchtable(new JSONObject().put("id", 2L).put("name", "Metals").put("symbols", "GC*0")
				.put("view_as", "LIST"));
		BarchartServices.addWatchtable(new JSONObject().put("id", 3L).put("name", "Bonds").put("symbols", "ZN*0")
				.put("view_as", "LIST"));
		AppHost h = home();
		h.tap("btn_menu");
		h.tap("\"Edit Watchlists\"");
		assertTrue(h.current() instanceof EditWatchlistsActivity);
		// Each list name sits in an editable field, the seeded lists above the default one.
		assertTrue(h.visibleText(), h.visibleText().contains("Cancel | Edit Favorites | Save\n[Metals]\n[Bonds]\n[Favorites 1]"));
		h.type("edWatchTable", "Bonds"); // Metals
		h.tap("btn_save");
		// Renaming to a name another list already has is refused at save, with a dialog, and the
		// screen stays open.
		assertTrue(h.visibleText(), h.visibleText().contains("-- dialog --\nFavorites 'Bonds' already exists."));
		h.tap("\"OK\"");

		h.type("edWatchTable", "Gold");
		((ListView) h.current().findViewById(R.id.lstEdit)).getChildAt(1).findViewById(R.id.imgDelete).performClick(); // Bonds
		// With Bonds deleted, this puts Favorites 1 at the top, ahead of the renamed list.
		drag(h, 2, 0);
		h.tap("btn_save");
		assertTrue(h.current() instanceof FavoritesActivity);
		assertTrue(h.visibleText(), h.visibleText().matches("(?s).*\nFavorites 1\\b[^\n]*\nGold\\b.*\nShare\\b.*")); // the menu
		assertFalse(h.visibleText().contains("Bonds"));
		// Only two lists remain: Favorites 1 first, and the renamed Metals as Gold with its GC*0
		// symbols kept.
		assertEquals(2, BarchartServices.getAllWatchTables().size());
		assertEquals("Favorites 1", BarchartServices.getAllWatchTables().get(0).getName());
		assertEquals("Gold", BarchartServices.getAllWatchTables().get(1).getName());
		assertEquals("GC*0", BarchartServices.getAllWatchTables().get(1).getSymbols());

		// the selected list deleted, the list shown next is the one the display choice acts on
		validatedEmail();
		// Tapping the name in the still-open menu makes Favorites 1 the selected list before it is
		// deleted.
		h.tap("\"Favorites 1\"");
		h.tap("btn_menu");
		h.tap("\"Edit Watchlists\"");
		h.tap("imgDelete"); // Favorites 1
		h.tap("btn_save");
		h.back(); // the menu
		h.waitFor("Gold\nSearch symbols");
		h.tap("btnSort");
		h.tap("\"Tiles\"");
		h.tap("btnSort");
		// The Tiles choice is ticked for Gold, the list shown after the selected one was deleted.
		assertTrue(h.visibleText(), h.visibleText().contains("-- dialog --\nDisplay\n[ ] List\n[x] Tiles"));
	}
}
