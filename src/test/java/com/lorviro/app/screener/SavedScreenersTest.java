/*
 * Seeds two saved screeners before each test, then checks the picker and edit screens against what
 * BarchartServicesScreener stores. The picker hands the chosen id back as its result. The edit
 * screen renames and deletes on Save and refuses a name that is already taken. The ids of the two
 * seeds are kept so the stored records can be checked after the screens change them.
 */
package com.lorviro.app.screener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.lorviro.app.EditScreenersActivity;
import com.lorviro.app.R;
import com.lorviro.app.activities.ScreenerSelectScreenerActivity;
import com.lorviro.app.content.ScreenerInternal;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.services.BarchartServicesScreener;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * Saved screeners: the list to load one from, and the edit screen that renames, deletes and
 * keeps them. The screeners are stored as the screener hub's Save stores them.
 */
public class SavedScreenersTest extends AppCase {

	/**
	 * The ids of Big caps and Canada from the latest setUp, taken from addScreener so they match
	 * the stored records.
	 */
	private long first, second;

	/** The id of the last screener saved, so that two saves within a few milliseconds still differ. */
	private static long lastId;

	private static long save(String name, String markets) throws Exception {
		JSONObject screener = BarchartServicesScreener.makeNewScreener(name);
		// Forces each id above the last one. If makeNewScreener gives 1000 twice, the first save
		// keeps 1000 because lastId starts at 0, and the second becomes max(1000, 1001) = 1001.
		lastId = Math.max(screener.getLong("id"), lastId + 1);
		screener.put("id", lastId);
		// An empty criteria list plus the given market array is all a seeded screener holds.
		screener.put("criteria", new JSONArray());
		screener.put("market", new JSONArray(markets));
		return BarchartServicesScreener.addScreener(screener).getId();
	}

	@Before
	public void setUp() throws Exception {
		// Empties the store first, so each test sees exactly the two seeds.
		BarchartServicesScreener.clearAllScreeners();
		first = save("Big caps", "[{\"key\":\"useq\",\"value\":\"US Equities\"}]");
		second = save("Canada", "[{\"key\":\"caneq\",\"value\":\"Canadian Equities\"}]");
	}

	@Test
	public void renameDeleteAndLoad() throws Exception {
		AppHost h = AppHost.launch(StockScreenerTest.intent(ScreenerSelectScreenerActivity.class));
		assertTrue(h.texts().contains("Big caps"));
		assertTrue(h.texts().contains("Canada"));

		h.tap("\"Edit\"");
		assertEquals(EditScreenersActivity.class, h.current().getClass());
		assertTrue(h.texts().contains("[Big caps]"));
		// Types over the first row's name field, which holds Big caps.
		h.type("edWatchTable", "Large caps");
		ListView rows = (ListView) h.current().findViewById(R.id.lstEdit);
		// Row 1 is Canada; its delete icon is clicked on that row's view directly, because every
		// row has an imgDelete.
		rows.getChildAt(1).findViewById(R.id.imgDelete).performClick();
		h.tap("\"Save\"");
		// Nothing is stored until Save; afterwards the store must hold one screener, with first's
		// id and the US market.
		h.waitIdle(300);

		assertEquals(ScreenerSelectScreenerActivity.class, h.current().getClass());
		assertTrue(h.texts().contains("Large caps"));
		assertFalse(h.texts().contains("Canada"));
		Vector<ScreenerInternal> stored = BarchartServicesScreener.getAllScreeners();
		assertEquals(1, stored.size());
		// The rename keeps the id, so the record is still found under first.
		assertEquals(first, stored.get(0).getId());
		assertEquals("useq", stored.get(0).getMarketArray().getJSONObject(0).getString("key"));

		// picking a screener hands its id back to the screener
		Activity picker = h.current();
		h.tap("\"Large caps\"");
		assertNull(h.current());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The picker's result must carry the renamed screener's id under the extra "id".
		assertEquals(first, shadowOf(picker).getResultIntent().getLongExtra("id", 0));
	}

	@Test
	public void scrollingTheListWithNoFieldFocusedKeepsTheScreen() {
		AppHost h = AppHost.launch(StockScreenerTest.intent(EditScreenersActivity.class));
		ListView rows = (ListView) h.current().findViewById(R.id.lstEdit);
		// Drags down the list while no field has focus; afterwards the edit screen must still
		// show, with its first name.
		AppHost.drag(rows, rows.getWidth() / 2f, 10, 0, 300);
		h.waitIdle(100);
		assertEquals(EditScreenersActivity.class, h.current().getClass());
		assertTrue(h.texts().contains("[Big caps]"));
	}

	@Test
	public void renameToATakenNameIsRefused() {
		AppHost h = AppHost.launch(StockScreenerTest.intent(EditScreenersActivity.class));
		// Gives Big caps the name that Canada already has.
		h.type("edWatchTable", "Canada");
		h.tap("\"Save\"");
		h.waitIdle(300);

		assertTrue(h.texts().contains("Screener 'Canada' already exists. Please choose another name for 'Big caps'."));
		h.tap("\"OK\"");
		assertEquals(EditScreenersActivity.class, h.current().getClass());
		// After the refusal, both stored names are unchanged.
		assertEquals("Big caps", BarchartServicesScreener.getScreener(first).getName());
		assertEquals("Canada", BarchartServicesScreener.getScreener(second).getName());
	}
}
