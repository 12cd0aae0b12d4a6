package com.lorviro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lorviro.app.common.WatchTable;
import com.lorviro.app.model.WatchData.WatchSortType;
import com.lorviro.app.services.BarchartServices;

import java.util.Vector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The favorites lists as BarchartServices keeps them, and the two edit screens that change them
 * (edit one list: J16, manage the lists: J17).
 */
@RunWith(RobolectricTestRunner.class)
public class EditFavoritesTest {

	@Before
	public void setUp() {
		// The quote request of the edit screen is refused at once instead of leaving the machine.
		System.setProperty("lorviro.server", "http://127.0.0.1:1/");
		BarchartServices.clearAllWatchtables();
	}

	@After
	public void tearDown() {
		System.clearProperty("lorviro.server");
	}

	private static WatchTable addTable(long id, String name, String symbols) throws Exception {
		BarchartServices.addWatchtable(new JSONObject().put("id", id).put("name", name).put("symbols", symbols)
				.put("view_as", "LIST"));
		return BarchartServices.getWatchTable(id);
	}

	@Test
	public void listRoundTripsThroughTheStore() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WatchTable table = BarchartServices.makeNewWatchtable(activity, "Tech");
		long id = table.getId();
		assertEquals("", table.getSymbols());
		assertEquals(BarchartServices.WATCHLIST_DISPLAY_TYPE.LIST, table.getViewType());
		assertEquals(WatchSortType.CUSTOM, table.getSortType());

		BarchartServices.addSymbol(id, "AAPL");
		BarchartServices.addSymbol(id, "IBM");
		BarchartServices.addSymbol(id, "AAPL");
		BarchartServices.addSymbol(id, "GC*0");
		BarchartServices.removeSymbol(id, "IBM");
		assertEquals("AAPL,GC*0", BarchartServices.getWatchTable(id).getSymbols());

		// reorder, rename, sort and display type
		BarchartServices.updateWatchTableSymbols(id, "GC*0,AAPL");
		BarchartServices.updateWatchTableName(id, "Metals");
		BarchartServices.setWatchtableSortingType(id, WatchSortType.NAME);
		BarchartServices.setWatchtableDisplayType(id, BarchartServices.WATCHLIST_DISPLAY_TYPE.TILES);

		WatchTable stored = BarchartServices.getAllWatchTables().get(0);
		assertEquals(1, BarchartServices.getAllWatchTables().size());
		assertEquals(id, stored.getId());
		assertEquals("Metals", stored.getName());
		assertEquals("GC*0,AAPL", stored.getSymbols());
		assertEquals(WatchSortType.NAME, stored.getSortType());
		assertEquals(BarchartServices.WATCHLIST_DISPLAY_TYPE.TILES, stored.getViewType());
		assertTrue(stored.isSymbolAdded("GC*0"));
		assertFalse(stored.isSymbolAdded("aapl"));
		assertTrue(BarchartServices.isWatchtableNameExists("Metals"));

		// the text handed to the edit screen reads back to the same list
		WatchTable copy = new WatchTable(new JSONObject(stored.toString()));
		assertEquals(stored.getId(), copy.getId());
		assertEquals(stored.getName(), copy.getName());
		assertEquals(stored.getSymbols(), copy.getSymbols());
		assertEquals(stored.getSortType(), copy.getSortType());
		assertEquals(stored.getViewType(), copy.getViewType());

		// an unknown id falls back to the "Add Favorites" row
		assertEquals(0L, BarchartServices.getWatchTable(12345L).getId());
	}

	@Test
	public void editActivitySavesTheNewOrderWithoutDeletedSymbols() throws Exception {
		WatchTable table = addTable(1000L, "Mine", "AAPL,IBM,MSFT,GC*0");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
				.putExtra("watchtable_json", table.toString());
		EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
		assertEquals("Mine", activity.txtHeader.getText().toString());
		assertEquals(4, activity.adapter.getCount());

		activity.onDrop.drop(0, 2); // IBM,MSFT,AAPL,GC*0
		ListView list = (ListView) activity.findViewById(R.id.lstEdit);
		activity.adapter.getView(1, null, list).findViewById(R.id.imgDelete).performClick(); // MSFT
		activity.findViewById(R.id.btn_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("IBM,AAPL,GC*0", BarchartServices.getWatchTable(1000L).getSymbols());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void editActivityCancelChangesNothing() throws Exception {
		WatchTable table = addTable(1000L, "Mine", "AAPL,IBM");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
				.putExtra("watchtable_json", table.toString());
		EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
		activity.onDrop.drop(0, 1);
		activity.findViewById(R.id.btn_cancel).performClick();

		assertEquals("AAPL,IBM", BarchartServices.getWatchTable(1000L).getSymbols());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void editWatchlistsRenamesReordersAndDeletesLists() throws Exception {
		addTable(1L, "A", "AAPL");
		addTable(2L, "B", "IBM");
		addTable(3L, "C", "MSFT");
		ActivityController<EditWatchlistsActivity> controller = Robolectric.buildActivity(EditWatchlistsActivity.class)
				.setup();
		EditWatchlistsActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.lstEdit);

		// a name another stored list has stops the save, and nothing changes
		activity.adapter.getChangedData().put(1L, "B");
		activity.findViewById(R.id.btn_save).performClick();
		assertFalse(activity.isFinishing());
		assertEquals("A", BarchartServices.getWatchTable(1L).getName());

		activity.adapter.getChangedData().put(1L, "");
		activity.adapter.getChangedData().put(2L, "Bonds");
		activity.adapter.getView(2, null, list).findViewById(R.id.imgDelete).performClick(); // C
		activity.onDrop.drop(0, 1); // B,A,C
		activity.findViewById(R.id.btn_save).performClick();

		Vector<WatchTable> tables = BarchartServices.getAllWatchTables();
		assertEquals(2, tables.size());
		assertEquals("Bonds", tables.get(0).getName());
		assertEquals("IBM", tables.get(0).getSymbols());
		assertEquals("A", tables.get(1).getName());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
