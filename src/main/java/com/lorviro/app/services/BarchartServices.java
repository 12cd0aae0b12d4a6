/*
 * Keeps the app's local settings and counters in one private SharedPreferences file and shows the
 * prompt dialogs that depend on them. Watch tables are stored as one JSON array string under
 * MULTIPLE_WATCHTABLE. Changes to a single table read that array, find the table by its id,
 * rewrite the entry at the same index and save the whole array back. Page-view, launch and
 * install-time counters feed checkForShareAppAlert and checkForRateThisAppAlert, and the buttons
 * of those dialogs write back flags that stop or delay the next prompt. The email dialog and
 * checkEmailActivation send an address through GetEmailCaptureSubmitApiCall and store the time of
 * a successful check, which isEmailSubscriptionTimeExpired later compares against. Login session
 * data, purchase upgrade flags and the product list are kept as plain keys, and
 * checkUserSubscriptionType and logoutUser rewrite two of the upgrade flags.
 */
package com.lorviro.app.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.lorviro.app.BarchartApp;
import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.common.WatchTable;
import com.lorviro.app.content.AppPurchase;
import com.lorviro.app.content.User;
import com.lorviro.app.model.UserResponse;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.network.BarchartApiService;
import com.lorviro.app.service.apicall.GetEmailCaptureSubmitApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.ui.activities.BaseFragmentActivity;
import com.lorviro.app.ui.fragment.BaseFragment;
import com.lorviro.app.util.InitUtil;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every member is static, so all callers share the one preferences file and the two dialog view
 * fields declared further down; no instance state is used.
 */
public class BarchartServices implements ICommonIntent {
    /**
     * Opened once, through BarchartApp.getContext(), when the class is first used; MODE_PRIVATE
     * keeps the file readable only by this app.
     */
    private static SharedPreferences preferences = BarchartApp.getContext().getSharedPreferences("BARCHART_SHARED",
            Context.MODE_PRIVATE);

    /**
     * Key of the JSON array text that holds every saved watch table; each element is an object
     * with id, name and symbols, plus view_as and sort_type once those are set.
     */
    public static final String MULTIPLE_WATCHTABLE = "multiple_watchtable";
    /**
     * Holds the id of the chosen table as a long; getSelectedWatchtableId falls back to 0.
     */
    public static final String SELECTED_WATCHLIST_ID = "selected_watchlist_id";
    public static final String IS_FIRST_TUT_RUN = "is_first_tut_run";
    public static final String SHARE_APP_DONE = "share_app_done";
    public static final String NEW_PAGE_VIEWS = "new_page_views";
    public static final String IS_FIRST_13_RUN = "is_first_13_run";
    public static final String IN_APP_PRODUCTS = "in_app_products";
    public static final String PAGEVIEWS = "PageViews";
    /**
     * Stores the time of the first counted page view; addPageViews reads it with 100 as the
     * missing-value marker and stamps it only in that case.
     */
    public static final String LASTPOPUPTIME = "lastpopuptime";

    public static final String ISADMOBUPGRADE = "isAdmobUpgrade";
    public static final String ISTRADINGSTRATEGIESUPGRADE = "isTradingStrategiesUpgrade";
    public static final String ISBARCHARTOPINIONUPGRADE = "isBarChartOpinionUpgrade";
    public static final String ISUNLIMITEDSTUDIESUPGRADE = "isUnlimitedStudiesUpgrade";
    public static final String ISBARCHARTSTOCKSSCREENERUPGRADE = "isBarChartStocksScreenerUpgrade";
    /**
     * This is the fallback for the upgrade flags when they have never been stored. It is a static
     * boolean that nothing here assigns, so it stays false.
     */
    private static boolean DEFPURCHASEVALUE;

    /**
     * Both tap counters cycle through 0 to 3; see performWatchTap.
     */
    private static final String WATCHTAP = "WatchlistTap";
    private static final String QUOTETAP = "QuoteTap";
    private static final String STOCKS_COUNTRY = "StocksCountry";
    private static final String FUTURES_COUNTRY = "FuturesCountry";
    private static final String IS_MYCHART_FIRST_RUN = "is_mychart_first_run";
    /**
     * Comma-separated symbol list, stored apart from the per-table symbol lists.
     */
    private static final String USER_SYMBOLS = "UserSymbols";

    // -----------------Rate this app static
    // values--------//
    private static final String APP_INSTALL_TIME_V13 = "app_install_timev13";
    private static final String APP_LAUNCHES_V13 = "app_launchesv13";
    private static final String PAGE_VIEWS_V13 = "page_viewsv13";
    private static final String IS_ALREADY_RATEV13 = "is_already_ratev13";
    private static final String IS_ASK_LATER_CLICKEDV13 = "is_ask_later_clickedv13";
    private static final String IS_RATE_POPUP_SHOWINGV13 = "is_rate_popup_showingv13";
    private static final String DEFAULT_PACKAGE_NAME = "com.lorviro.app";
    /**
     * Format string for the store link; showRateThisAppAlert fills %1$s with DEFAULT_PACKAGE_NAME.
     */
    private static final String DEFAULT_TARGET_URI = "market://details?id=%1$s";

    // Email Subscription..
    private static final String IS_EMAIL_ACTIVATED = "is_email_activated";
    private static final String WATCH_MANAGEMENT_EMAIL = "watch_management_email";

    // Log in user Data
    private static final String LARAVEL_SESSION = "laravel_session";
    /**
     * Holds an absolute epoch-millisecond deadline, not the lifetime the caller passes; see
     * saveExpirationTime.
     */
    private static final String SESSION_EXPIRATION_TIME = "expiration_time";
    private static final String REFRESH_TOKEN = "refresh_token";

    /**
     * Epoch milliseconds of the last successful email activation check; 0 means no check has been
     * recorded.
     */
    private static final String LAST_SUBSCRIPTION_CHECK_TIME = "LAST_SUBSCRIPTION_CHECK_TIME";

    // Login of the old account pages
    private static final String USER = "user";
    private static final String IS_LOGIN_IN_PAST_V14 = "is_login_in_pastv14";
    private static final String APP_INSTALL_TIME_V14 = "app_install_timev14";

    private static final String FUTURE_WEATHER_ZIP = "future_weather_zip";

    /**
     * Returns null when the key has never been stored.
     */
    public static String getMiniData(String key) {
        return preferences.getString(key, null);
    }

    public static void setMiniData(String key, String value) {
        // Mini data is not persisted.
    }

    /**
     * Appends sym to the stored list unless an exact, case-sensitive match is already present, and
     * returns whether it was added. Example: with "AAPL,IBM" stored, saving "MSFT" stores
     * "AAPL,IBM,MSFT" and returns true; saving "IBM" returns false and writes nothing.
     */
    public static boolean saveUserSymbol(String sym) {
        String symbol = GetAllUserSymbols();
        String[] array = symbol.split(",");
        for (String s : array) {
            if (s.equals(sym)) {
                return false;
            }
        }

        Editor editor = preferences.edit();
        // An empty stored list splits into one empty element, which a non-empty sym never equals,
        // so this branch keeps a leading comma out of the result.
        if (symbol.length() == 0) {
            symbol = sym;
        } else {
            symbol = symbol + "," + sym;
        }

        editor.putString(USER_SYMBOLS, symbol);
        editor.commit();
        return true;
    }

    /**
     * Rebuilds the list without every element that equals sym when case is ignored, so "aapl" also
     * drops "AAPL". The result is written even when nothing matched, and the method returns true
     * in every case.
     */
    public static boolean removeUserSymbol(String sym) {
        String symbol = GetAllUserSymbols();
        String[] array = symbol.split(",");
        String buff = "";
        for (String s : array) {
            if (!sym.equalsIgnoreCase(s)) {
                if (buff.length() == 0) {
                    buff = s;
                } else {
                    buff += "," + s;
                }
            }
        }

        Editor editor = preferences.edit();

        editor.putString(USER_SYMBOLS, buff);
        editor.commit();
        return true;
    }

    public static String GetAllUserSymbols() {
        // The default list is returned only while the key is absent; once
        // ClearAllUserSymbolsInCache stores an empty string, callers get "" instead.
        return preferences.getString(USER_SYMBOLS, "AAPL,IBM,GOOGL,GC*0,CL*0,$SPX,^EURUSD");
    }

    /**
     * Uses the same exact, case-sensitive element match as saveUserSymbol.
     */
    public static boolean IsAddedinUserSymbols(String sym) {
        String symbol = GetAllUserSymbols();
        String[] array = symbol.split(",");

        for (String s : array) {
            if (s.equals(sym)) {
                return true;
            }
        }

        return false;
    }

    public static void ClearAllUserSymbolsInCache() {
        Editor editor = preferences.edit();

        editor.putString(USER_SYMBOLS, "");
        editor.commit();
    }


    /**
     * Written with apply, so later reads see the value at once while the disk write happens in the
     * background.
     */
    public static void setLastSubscriptionCheckTime(Long time) {
        preferences.edit()
                .putLong(LAST_SUBSCRIPTION_CHECK_TIME, time)
                .apply();
    }

    private static Long getLastSubscriptionCheckTime() {
        return preferences.getLong(LAST_SUBSCRIPTION_CHECK_TIME, 0L);
    }

    /**
     * Decides whether the email activation check is due again, using the time stored by
     * setLastSubscriptionCheckTime.
     */
    public static boolean isEmailSubscriptionTimeExpired() {
        Date today = new Date();
        long timeDiff = today.getTime() - getLastSubscriptionCheckTime();
        // A zero stamp means no check was recorded, and a stamp later than now gives a negative
        // difference; both cases count as expired.
        if (timeDiff > 0 && getLastSubscriptionCheckTime() > 0) {
            // The conversion truncates to whole days. Example: 7 days and 23 hours gives 7, so the
            // result is false; 8 days gives 8, so it is true.
            long dateDiff = TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS);
            return dateDiff > 7;
        } else
            return true;
    }

    public static String getFutureCountry() {
        return preferences.getString(FUTURES_COUNTRY, "us");
    }

    /**
     * Any stored value other than "us", including "eu", maps to EUROPE.
     */
    public static FUTURE_COUNTRY getFuturesCountryAsType() {
        if (preferences.getString(FUTURES_COUNTRY, "us").contentEquals("us")) {
            return FUTURE_COUNTRY.USA;
        } else {
            return FUTURE_COUNTRY.EUROPE;
        }
    }

    /**
     * Stores the raw codes "us" or "eu", which getFutureCountry returns unchanged.
     */
    public static void setFuturesCountry(FUTURE_COUNTRY country) {
        Editor editor = preferences.edit();
        switch (country) {
            case USA:
                editor.putString(FUTURES_COUNTRY, "us");
                break;
            case EUROPE:
                editor.putString(FUTURES_COUNTRY, "eu");
                break;

        }

        editor.commit();
    }

    public static String getStocksCountry() {
        return preferences.getString(STOCKS_COUNTRY, "us");
    }

    /**
     * Any stored value other than "us" maps to CANADA.
     */
    public static STOCK_COUNTRY getStocksCountryAsType() {
        if (preferences.getString(STOCKS_COUNTRY, "us").contentEquals("us")) {
            return STOCK_COUNTRY.USA;
        } else {
            return STOCK_COUNTRY.CANADA;
        }
    }

    public static void setStocksCountry(STOCK_COUNTRY country) {
        Editor editor = preferences.edit();
        switch (country) {
            case USA:
                editor.putString(STOCKS_COUNTRY, "us");
                break;
            case CANADA:
                editor.putString(STOCKS_COUNTRY, "ca");
                break;

        }

        editor.commit();
    }

    public static void setShareAppDone() {
        Editor e = preferences.edit();
        e.putBoolean(SHARE_APP_DONE, true);
        e.commit();
    }

    public static boolean isShareAppDone() {
        return preferences.getBoolean(SHARE_APP_DONE, false);
    }


    public enum FUTURE_COUNTRY {
        USA, EUROPE
    }

    public enum STOCK_COUNTRY {
        USA, CANADA
    }

    public enum WATCHLIST_DISPLAY_TYPE {
        TILES, LIST;

        /**
         * Maps a stored name back to a constant. valueOf needs an exact, case-sensitive name and
         * throws on null or unknown text, and every such exception falls back to LIST. Example:
         * "TILES" gives TILES, while "tiles" or null gives LIST.
         */
        public static WATCHLIST_DISPLAY_TYPE toWATCHLIST_DISPLAY_TYPE(String value) {
            try {
                return valueOf(value);
            } catch (Exception e) {
                return LIST;
            }
        }
    }

    /**
     * Advances the stored counter modulo 4, so it runs 0, 1, 2, 3, 0; from 3 the next value is 4 %
     * 4 = 0.
     */
    public static void performWatchTap() {
        int tap = preferences.getInt(WATCHTAP, 0);
        tap++;
        tap %= 4;
        Editor editor = preferences.edit();
        editor.putInt(WATCHTAP, tap);
        editor.commit();
    }

    public static int getCurrentTap() {
        return preferences.getInt(WATCHTAP, 0);
    }

    /**
     * Same 0 to 3 cycle as performWatchTap, on its own key.
     */
    public static void performQuoteTap() {
        int tap = preferences.getInt(QUOTETAP, 0);
        tap++;
        tap %= 4;
        Editor editor = preferences.edit();
        editor.putInt(QUOTETAP, tap);
        editor.commit();
    }

    public static int getCurrentQuoteTap() {
        return preferences.getInt(QUOTETAP, 0);
    }

    /**
     * Reads the same key as isAdvertUpgrade; an absent key yields DEFPURCHASEVALUE.
     */
    public static boolean isAdmobUpgradeV14() {
        return preferences.getBoolean(ISADMOBUPGRADE, DEFPURCHASEVALUE);
    }

    public static void setisAdmobUpgrade(boolean val) {
        Editor edtior = preferences.edit();
        edtior.putBoolean(ISADMOBUPGRADE, val);
        edtior.commit();
    }

    /**
     * Views of the most recent email subscription dialog. Each call of showEmailSubscriptionAlert
     * replaces them, and that dialog's listeners read these fields rather than local copies.
     */
    static CheckBox chkAgree;
    static EditText edForgotEmail = null;

    /**
     * Counts one view under PAGEVIEWS and stamps LASTPOPUPTIME the first time. It then counts a
     * rating view as well, which can open the rating dialog on context.
     */
    public static void addPageViews(Context context) {

        Editor e = preferences.edit();
        long views = preferences.getInt(PAGEVIEWS, 0);
        views++;
        e.putInt(PAGEVIEWS, (int) views);
        // The marker 100 appears only when the key is missing, because real stamps are epoch
        // milliseconds, so the time is written just once.
        long previousTime = preferences.getLong(LASTPOPUPTIME, 100);
        if (previousTime == 100) {
            e.putLong(LASTPOPUPTIME, System.currentTimeMillis());
        }
        e.commit();
        incrementPageViewV13(context);
    }

    /**
     * Returns true only once: the first call reads the default true and stores false, and later
     * calls read false.
     */
    public static boolean isV131FirstRun() {
        boolean isFirstRun = preferences.getBoolean("isv131firstrun", true);
        if (isFirstRun) {
            Editor e = preferences.edit();
            e.putBoolean("isv131firstrun", false);
            e.commit();
        }
        return isFirstRun;
    }

    /**
     * Same one-shot pattern as isV131FirstRun, on its own key.
     */
    public static boolean isFirst13Run() {
        boolean isFirstRun = preferences.getBoolean(IS_FIRST_13_RUN, true);
        if (isFirstRun) {
            Editor e = preferences.edit();
            e.putBoolean(IS_FIRST_13_RUN, false);
            e.commit();
        }
        return isFirstRun;
    }

    /**
     * Same one-shot pattern, so a second call in the same run already returns false.
     */
    public static boolean isFirstTutRun() {
        boolean isFirstRun = preferences.getBoolean(IS_FIRST_TUT_RUN, true);
        if (isFirstRun) {
            Editor e = preferences.edit();
            e.putBoolean(IS_FIRST_TUT_RUN, false);
            e.commit();
        }
        return isFirstRun;
    }

    /**
     * Compares names exactly, including case.
     */
    public static boolean isWatchtableNameExists(String name) {
        Vector<WatchTable> tables = getAllWatchTables();
        for (WatchTable t : tables) {
            if (t.getName().contentEquals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Finds the table's position in the decoded list, sets the new name on that table's JSON
     * object, and writes the object into a freshly read array at the same position before saving.
     * Indices line up because both reads decode the same stored string. An unknown key or a
     * JSONException leaves storage unchanged.
     */
    public static void updateWatchTableName(long key, String newName) {
        Vector<WatchTable> tables = getAllWatchTables();
        WatchTable selectedTable = null;
        int index = 0;
        for (int i = 0; i < tables.size(); i++) {
            if (tables.get(i).getId() == key) {
                selectedTable = tables.get(i);
                index = i;
                break;
            }
        }

        if (selectedTable != null) {
            try {
                JSONObject tableObject = selectedTable.getJSONObj();
                tableObject.put("name", newName);

                // Re-reading the raw array keeps every other table's fields as stored; only the
                // entry at index is replaced.
                JSONArray tablesArray = getAllWatchTablesAsArray();
                tablesArray.put(index, tableObject);

                saveWatchTables(tablesArray);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Replaces the whole comma-separated symbol string of the table with id key, using the same
     * find-and-rewrite steps as updateWatchTableName; the string is stored as given.
     */
    public static void updateWatchTableSymbols(long key, String newSymbols) {
        Vector<WatchTable> tables = getAllWatchTables();
        WatchTable selectedTable = null;
        int index = 0;
        for (int i = 0; i < tables.size(); i++) {
            if (tables.get(i).getId() == key) {
                selectedTable = tables.get(i);
                index = i;
                break;
            }
        }

        if (selectedTable != null) {
            try {
                JSONObject tableObject = selectedTable.getJSONObj();
                tableObject.put("symbols", newSymbols);

                JSONArray tablesArray = getAllWatchTablesAsArray();
                tablesArray.put(index, tableObject);

                saveWatchTables(tablesArray);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Stores the enum name under view_as, in the form toWATCHLIST_DISPLAY_TYPE can read back.
     */
    public static void setWatchtableDisplayType(long key, WATCHLIST_DISPLAY_TYPE displayType) {
        Vector<WatchTable> tables = getAllWatchTables();
        WatchTable selectedTable = null;
        int index = 0;
        for (int i = 0; i < tables.size(); i++) {
            if (tables.get(i).getId() == key) {
                selectedTable = tables.get(i);
                index = i;
                break;
            }
        }
        if (selectedTable != null) {
            try {
                JSONObject tableObject = selectedTable.getJSONObj();
                tableObject.put("view_as", displayType.toString());

                JSONArray tablesArray = getAllWatchTablesAsArray();
                tablesArray.put(index, tableObject);

                saveWatchTables(tablesArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores sortingType.toString() under sort_type for the table with id key; an unknown key
     * writes nothing.
     */
    public static void setWatchtableSortingType(long key, WatchData.WatchSortType sortingType) {
        Vector<WatchTable> tables = getAllWatchTables();
        WatchTable selectedTable = null;
        int index = 0;
        for (int i = 0; i < tables.size(); i++) {
            if (tables.get(i).getId() == key) {
                selectedTable = tables.get(i);
                index = i;
                break;
            }
        }
        if (selectedTable != null) {
            try {
                JSONObject tableObject = selectedTable.getJSONObj();
                tableObject.put("sort_type", sortingType.toString());

                JSONArray tablesArray = getAllWatchTablesAsArray();
                tablesArray.put(index, tableObject);

                saveWatchTables(tablesArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When no table has this id, getWatchTable returns the Add Favorites placeholder, so the sort
     * type is read from that object.
     */
    public static WatchData.WatchSortType getWatchtableSortingType(long key) {
        return getWatchTable(key).getSortType();
    }

    public static WATCHLIST_DISPLAY_TYPE getWatchtableDisplayType(long key) {
        return getWatchTable(key).getViewType();
    }

    /**
     * Adds symbol to the table's list only when an exact match is not already present; an unknown
     * key does nothing.
     */
    public static void addSymbol(long key, String symbol) {
        Vector<WatchTable> tables = getAllWatchTables();
        WatchTable selectedTable = null;
        int index = 0;
        for (int i = 0; i < tables.size(); i++) {
            if (tables.get(i).getId() == key) {
                selectedTable = tables.get(i);
                index = i;
                break;
            }
        }

        if (selectedTable != null) {
            if (!IsAddedSymbols(selectedTable.getSymbols(), symbol)) {
                try {
                    JSONObject tableObject = selectedTable.getJSONObj();
                    tableObject.put("symbols", addSymbol(selectedTable.getSymbols(), symbol));

                    JSONArray tablesArray = getAllWatchTablesAsArray();
                    tablesArray.put(index, tableObject);

                    saveWatchTables(tablesArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Acts only when an exact match exists. The private removeSymbol then ignores case, so any
     * element that differs from symbol only in case is dropped as well.
     */
    public static void removeSymbol(long key, String symbol) {
        Vector<WatchTable> tables = getAllWatchTables();
        WatchTable selectedTable = null;
        int index = 0;
        for (int i = 0; i < tables.size(); i++) {
            if (tables.get(i).getId() == key) {
                selectedTable = tables.get(i);
                index = i;
                break;
            }
        }

        if (selectedTable != null) {
            if (IsAddedSymbols(selectedTable.getSymbols(), symbol)) {
                try {
                    JSONObject tableObject = selectedTable.getJSONObj();
                    tableObject.put("symbols", removeSymbol(selectedTable.getSymbols(), symbol));

                    JSONArray tablesArray = getAllWatchTablesAsArray();
                    tablesArray.put(index, tableObject);

                    saveWatchTables(tablesArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every watch-table change ends here. It replaces the whole stored array, and commit writes
     * synchronously.
     */
    private static void saveWatchTables(JSONArray array) {
        Editor editor = preferences.edit();
        editor.putString(MULTIPLE_WATCHTABLE, array.toString());
        editor.commit();
    }

    /**
     * Appends obj as given, without checking id or name, so callers must set those fields.
     */
    public static void addWatchtable(JSONObject obj) {
        try {
            JSONArray tablesArray = getAllWatchTablesAsArray();
            tablesArray.put(obj);

            saveWatchTables(tablesArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void clearAllWatchtables() {
        saveWatchTables(new JSONArray());
    }

    /**
     * Creates and stores a new table whose id is the current epoch milliseconds. With an empty or
     * null name the table is named "Favorites 1" and seeded with the user symbol list; with a name
     * it starts with no symbols. Returns null if building or reading the JSON fails.
     */
    public static WatchTable makeNewWatchtable(Activity activity, String name) {
        try {
            JSONObject tableObject = new JSONObject();
            tableObject.put("id", System.currentTimeMillis());
            tableObject.put("name", TextUtils.isEmpty(name) ? "Favorites 1" : name);
            tableObject.put("symbols", TextUtils.isEmpty(name) ? GetAllUserSymbols() : "");
            tableObject.put("view_as", WATCHLIST_DISPLAY_TYPE.LIST.toString());

            JSONArray tablesArray = getAllWatchTablesAsArray();
            tablesArray.put(tableObject);

            saveWatchTables(tablesArray);
            // Runs after saving, so the new table already counts toward the share and rating table
            // thresholds.
            checkForShareAppAlert(activity);
            checkForRateThisAppAlert(activity);
            return new WatchTable(tableObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Counts one view under NEW_PAGE_VIEWS and then checks whether the share prompt is due.
     */
    public static void addNewPageViews(Activity activity) {

        Editor e = preferences.edit();
        long views = preferences.getInt(NEW_PAGE_VIEWS, 0);
        views++;
        e.putInt(NEW_PAGE_VIEWS, (int) views);
        e.commit();

        checkForShareAppAlert(activity);
    }

    public static int getNewPageViews() {
        return preferences.getInt(NEW_PAGE_VIEWS, 0);
    }

    /**
     * Unless the prompt was declined, shows the share dialog when more than 5 tables are saved or
     * more than 2 new page views were counted. Example: 3 tables and 3 views shows it, and 6
     * tables shows it at any view count. A null activity skips the check, and any exception is
     * only printed.
     */
    public static void checkForShareAppAlert(Activity activity) {
        if (activity == null) {
            return;
        }

        try {
            if (!isShareAppDone()) {
                JSONArray tablesArray = getAllWatchTablesAsArray();
                if (tablesArray != null && tablesArray.length() > 5) {
                    showShareDialog(activity);
                } else if (getNewPageViews() > 2) {
                    showShareDialog(activity);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only No Thanks sets the done flag. Share starts sharing without setting it, so a later check
     * can show the dialog again.
     */
    public static void showShareDialog(final Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle("Share Barchart");
        alertDialog
                .setMessage("We're working hard to bring you new features. If you're enjoying the Barchart App, take a second to share it with others you know.");

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Share", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                BaseFragment.shareThisApp(activity);
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "No Thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                setShareAppDone();
            }
        });

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

            }
        });

        // Back presses and outside taps can't dismiss the dialog, so it closes only through one of
        // its two buttons.
        alertDialog.setCancelable(false);

        alertDialog.show();
    }

    /**
     * Parses the stored text into a new array, or an empty one when the key is absent; callers
     * change this array and pass it to saveWatchTables.
     */
    private static JSONArray getAllWatchTablesAsArray() throws JSONException {
        return new JSONArray(preferences.getString(MULTIPLE_WATCHTABLE, "[]"));
    }

    /**
     * Decodes each stored object into a WatchTable in stored order. If the text or an element
     * fails to parse, the method returns null, not an empty list.
     */
    public static Vector<WatchTable> getAllWatchTables() {
        Vector<WatchTable> tables = null;
        try {
            JSONArray tablesArray = new JSONArray(preferences.getString(MULTIPLE_WATCHTABLE, "[]"));
            int length = tablesArray.length();

            tables = new Vector<WatchTable>(length);

            for (int i = 0; i < length; i++) {
                tables.add(new WatchTable(tablesArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tables;
    }

    /**
     * Scans the stored tables for the id and returns a new WatchTable built from the matching
     * element. When nothing matches or parsing fails, it returns the Add Favorites placeholder
     * with id 0.
     */
    public static WatchTable getWatchTable(long id) {
        try {
            JSONArray tablesArray = new JSONArray(preferences.getString(MULTIPLE_WATCHTABLE, "[]"));
            int length = tablesArray.length();
            for (int i = 0; i < length; i++) {
                WatchTable t = new WatchTable(tablesArray.getJSONObject(i));
                if (t.getId() == id) {
                    return new WatchTable(tablesArray.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getAddFavoritesTable();
    }

    /**
     * Same append rule as saveUserSymbol, applied to the given string: it comes back unchanged on
     * an exact match, otherwise sym is appended, with no leading comma when the string is empty.
     */
    private static String addSymbol(String symbols, String sym) {
        String[] array = symbols.split(",");
        for (String s : array) {
            if (s.equals(sym)) {
                return symbols;
            }
        }

        if (symbols.length() == 0) {
            symbols = sym;
        } else {
            symbols = symbols + "," + sym;
        }

        return symbols;
    }

    /**
     * Example: ("IBM,aapl,GC*0", "AAPL") gives "IBM,GC*0"; when nothing is left, the result is an
     * empty string.
     */
    private static String removeSymbol(String symbols, String symbol) {
        String[] array = symbols.split(",");
        String buff = "";
        for (String s : array) {
            if (!symbol.equalsIgnoreCase(s)) {
                if (buff.length() == 0) {
                    buff = s;
                } else {
                    buff += "," + s;
                }
            }
        }

        return buff;
    }

    /**
     * Exact split-and-compare; an empty list splits into one empty element, so only an empty sym
     * matches it.
     */
    public static boolean IsAddedSymbols(String symbols, String sym) {
        String[] array = symbols.split(",");
        for (String s : array) {
            if (s.equals(sym)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Placeholder tables use the fixed ids 0, -1, -2 and -4 with empty symbols, while stored
     * tables get positive epoch-millisecond ids from makeNewWatchtable.
     */
    public static WatchTable getAddFavoritesTable() {
        return makecustomTable(0L, "Add Favorites", "");
    }

    public static WatchTable getShareTable() {
        return makecustomTable(-1L, "Share", "");
    }

    public static WatchTable getSupportTable() {
        return makecustomTable(-2L, "Support", "");
    }

    public static WatchTable getTutorialTable() {
        return makecustomTable(-4L, "Tutorial", "");
    }

    /**
     * Builds a table object only; nothing here writes it to preferences.
     */
    private static WatchTable makecustomTable(long id, String name, String symbols) {
        try {
            JSONObject tableObject = new JSONObject();
            tableObject.put("id", id);
            tableObject.put("name", name);
            tableObject.put("symbols", symbols);

            return new WatchTable(tableObject);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns 0 when nothing was selected, which getSelectedWatchtable resolves to the Add
     * Favorites placeholder unless a stored table has id 0.
     */
    public static long getSelectedWatchtableId() {
        return preferences.getLong(SELECTED_WATCHLIST_ID, 0L);
    }

    public static WatchTable getSelectedWatchtable() {
        return getWatchTable(getSelectedWatchtableId());
    }

    public static void setSelectedWatchtableId(long id) {
        Editor e = preferences.edit();
        e.putLong(SELECTED_WATCHLIST_ID, id);
        e.commit();
    }

    /**
     * Empty or null text is ignored, so this method never clears an existing product list.
     */
    public static void saveAppProductDetails(String products) {
        if (TextUtils.isEmpty(products)) {
            return;
        }
        Editor e = preferences.edit();
        e.putString(IN_APP_PRODUCTS, products);
        e.commit();
    }

    /**
     * Expects the stored text to be a JSON array whose first element is an object keyed by product
     * name. When nothing is stored, it loads the list through InitUtil.readProducts and saves it
     * first. If that also gives empty text, the save is skipped, parsing "" throws JSONException,
     * and the result is null; a missing product key also returns null.
     */
    private static AppPurchase getProduct(String productKey) {
        try {
            String products = preferences.getString(IN_APP_PRODUCTS, "");
            if(TextUtils.isEmpty(products)){
                saveAppProductDetails(InitUtil.readProducts(BarchartApp.getContext()));
                products =  preferences.getString(IN_APP_PRODUCTS, "");
            }

            JSONObject obj = new JSONArray(products).getJSONObject(0);
            return new AppPurchase(obj.getJSONObject(productKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static AppPurchase getProductAdRemoval() {
        return getProduct("adRemoval");
    }

    public static AppPurchase getProductOpinion() {
        return getProduct("bachartOpinion");
    }

    public static AppPurchase getProductStudies() {
        return getProduct("chartStudies");
    }

    public static AppPurchase getProductTradingStrategies() {
        return getProduct("tradingStrategies");
    }

    public static AppPurchase getProductStocksScreener() {
        return getProduct("stocksScreener");
    }

    // -----------------Rate this app methods--------
    public static long getAppInstallTimev13() {
        // Zero means the time was never stamped, so the current time is stored first and the first
        // call counts as the start moment.
        if (preferences.getLong(APP_INSTALL_TIME_V13, 0) == 0) {
            clearAppInstallTimeV13();
        }
        return preferences.getLong(APP_INSTALL_TIME_V13, 0);
    }

    public static void clearAppInstallTimeV13() {
        Editor e = preferences.edit();
        e.putLong(APP_INSTALL_TIME_V13, System.currentTimeMillis());
        e.commit();
    }

    /**
     * Resets the install time and page views, so the ask-later branch of checkForRateThisAppAlert
     * counts days and views from this click.
     */
    public static void setAskLaterClickedV13() {
        Editor e = preferences.edit();
        e.putBoolean(IS_ASK_LATER_CLICKEDV13, true);
        e.commit();

        clearAppInstallTimeV13();
        clearPageViewV13();
    }

    public static boolean isAskLaterClickedV13() {
        return preferences.getBoolean(IS_ASK_LATER_CLICKEDV13, false);
    }

    // Marks whether the rate this app popup is currently displayed
    public static void setRateThisAppPopupShowingV13(boolean isRatePopupShowing) {
        // Both showing and hiding also restart the install time and page-view count, so every
        // display or dismissal restarts the rating thresholds.
        Editor e = preferences.edit();
        e.putBoolean(IS_RATE_POPUP_SHOWINGV13, isRatePopupShowing);
        e.commit();

        clearAppInstallTimeV13();
        clearPageViewV13();
    }

    // Whether the rate this app popup is currently displayed
    public static boolean isRateThisAppPopupShowingV13() {
        return preferences.getBoolean(IS_RATE_POPUP_SHOWINGV13, false);
    }

    public static int getAppLaunchV13() {
        return preferences.getInt(APP_LAUNCHES_V13, 0);
    }

    /**
     * The stored count feeds the more-than-4-launches rule that checkForRateThisAppAlert applies
     * before any ask-later click.
     */
    public static void incrementAppLaunchV13() {
        Editor e = preferences.edit();

        int launches = preferences.getInt(APP_LAUNCHES_V13, 0);
        launches++;

        e.putInt(APP_LAUNCHES_V13, launches);
        e.commit();
    }

    public static int getPageViewsV13() {
        return preferences.getInt(PAGE_VIEWS_V13, 0);
    }

    /**
     * Counts one view and then runs the rating check with the same context, so any counted view
     * can open the rating dialog.
     */
    public static void incrementPageViewV13(Context context) {
        Editor e = preferences.edit();

        int views = preferences.getInt(PAGE_VIEWS_V13, 0);
        views++;

        e.putInt(PAGE_VIEWS_V13, views);
        e.commit();

        checkForRateThisAppAlert(context);
    }

    public static void clearPageViewV13() {
        Editor e = preferences.edit();
        e.putInt(PAGE_VIEWS_V13, 0);
        e.commit();
    }

    /**
     * Whole days by integer division of the milliseconds since the stamp; 47 hours gives 1 and 48
     * hours gives 2.
     */
    public static int getAppInstallDaysFromCurrV13() {
        long diff = System.currentTimeMillis() - getAppInstallTimev13();
        int days = (int) (diff / (1000 * 60 * 60 * 24));
        return days;
    }

    /**
     * Whole days since the first call of this, which stamps the time.
     */
    public static int getAppInstallDaysFromCurrV14() {
        if (preferences.getLong(APP_INSTALL_TIME_V14, 0) == 0) {
            preferences.edit().putLong(APP_INSTALL_TIME_V14, System.currentTimeMillis()).commit();
        }
        long diff = System.currentTimeMillis() - preferences.getLong(APP_INSTALL_TIME_V14, 0);
        return (int) (diff / (1000 * 60 * 60 * 24));
    }

    /**
     * Until the user rates or declines, shows the rating dialog once the thresholds below are met
     * and no rating dialog is marked as showing.
     */
    public static void checkForRateThisAppAlert(Context activity) {
        // if already rated the app.. just return..
        if (preferences.getBoolean(IS_ALREADY_RATEV13, false)) {
            return;
        }

        // if "remind me later" was clicked, show the popup again once pageviews
        // are greater than 2 and at least one day has passed..
        if (isAskLaterClickedV13()) {
            // After an ask-later click both conditions must hold: more than 2 views, and at least
            // one whole day since the click reset the counters. Example: 3 views after 25 hours
            // shows it; 3 views after 20 hours gives 0 days and waits.
            if (getPageViewsV13() > 2 && getAppInstallDaysFromCurrV13() > 0 && !isRateThisAppPopupShowingV13()) {
                showRateThisAppAlert(activity);
            }
        } else {
            // Before any ask-later click, any one condition is enough: at least 2 whole days since
            // the first stamp, more than 4 launches, or more than 2 tables. Example: on day 0, 5
            // launches shows it.
            if ((getAppInstallDaysFromCurrV13() > 1 || getAppLaunchV13() > 4 || getAllWatchTables().size() > 2)
                    && !isRateThisAppPopupShowingV13()) {
                // if install time is more than 1 day, app launches are greater
                // than 4 or there are more than 2 watchtables

                showRateThisAppAlert(activity);
            }
        }
    }

    /**
     * Marks the dialog as showing before building it, so checks that run while it is open return
     * early. The context must be able to host a dialog and start an activity.
     */
    public static void showRateThisAppAlert(final Context activity) {
        setRateThisAppPopupShowingV13(true);

        // One editor is shared by the Rate and No thanks buttons; whichever runs commits
        // IS_ALREADY_RATEV13, and that makes every later rating check return at once.
        final Editor e = preferences.edit();

        Builder builder = new Builder(activity);
        builder.setTitle("Your Rating Helps");
        builder.setMessage("With your support, we can continue to add new features and improvements. Please take 10 seconds to rate the app?");
        builder.setPositiveButton("Rate it\nnow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                e.putBoolean(IS_ALREADY_RATEV13, true);
                e.commit();

                // Opens the store page through a market: URI built from the fixed package name.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(DEFAULT_TARGET_URI,
                        DEFAULT_PACKAGE_NAME)));
                activity.startActivity(rateIntent);

                BarchartServices.setRateThisAppPopupShowingV13(false);
            }
        });

        // Records the ask-later click and resets the counters; clearing the showing flag
        // afterwards resets them again.
        builder.setNegativeButton("Remind me \nlater", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                setAskLaterClickedV13();
                BarchartServices.setRateThisAppPopupShowingV13(false);
            }
        });

        builder.setNeutralButton("No thanks", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                e.putBoolean(IS_ALREADY_RATEV13, true);
                e.commit();
                BarchartServices.setRateThisAppPopupShowingV13(false);
            }
        });
        builder.setCancelable(false);
        AlertDialog d = builder.create();
        d.show();
    }

    /**
     * Unlike the other first-run checks, this writes false on every call; the result is true only
     * on the first.
     */
    public static boolean isMyChartFirstRun() {
        boolean isFirstRun = preferences.getBoolean(IS_MYCHART_FIRST_RUN, true);
        Editor e = preferences.edit();
        e.putBoolean(IS_MYCHART_FIRST_RUN, false);
        e.commit();
        return isFirstRun;
    }

    /**
     * Builds an email entry dialog whose OK button is enabled only while the trimmed text matches
     * Patterns.EMAIL_ADDRESS and the agreement box is checked. The field is prefilled with the
     * stored email, yet onShow disables OK at the start until a listener rechecks.
     */
    public static void showEmailSubscriptionAlert(final BaseFragmentActivity activity) {

        Builder alertDialog = new Builder(activity);
        alertDialog.setNegativeButton("Cancel", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismisskeyboard(edForgotEmail);
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        });
        alertDialog.setPositiveButton("OK", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Validation is repeated on click because the button state changes only through
                // the listeners.
                String tstEmail = edForgotEmail.getText().toString().trim();
                if (!TextUtils.isEmpty(tstEmail) && Patterns.EMAIL_ADDRESS.matcher(tstEmail).matches()) {
                    dismisskeyboard(edForgotEmail);
                    activity.showDialog();
                    // The busy indicator opened by showDialog is dismissed first thing in
                    // onComplete, whatever the outcome.
                    new GetEmailCaptureSubmitApiCall(edForgotEmail.getText().toString().trim()).runAsync(new Servicable.ServiceListener() {

                        @Override
                        public void onComplete(Servicable<?> servicable) {
                            activity.dismissDialog();
                            // A valid response with an active address stores the check time, which
                            // resets isEmailSubscriptionTimeExpired; an inactive one only asks the
                            // user to confirm by mail.
                            if (servicable.getResponse().isValid()) {
                                GetEmailCaptureSubmitApiCall call = (GetEmailCaptureSubmitApiCall) servicable;

                                if (call.isEmailActive()) {
                                    setLastSubscriptionCheckTime(new Date().getTime());
                                    activity.showToast("Email validation complete.");
                                } else {
                                    new Builder(activity).setTitle("Authenticate Email")
                                            .setMessage("An email was sent to the address entered. Please check your inbox to continue.")
                                            .setPositiveButton("OK", null).setCancelable(false).create().show();
                                }

                            } else {
                                // HTTP 400 shows a rejection note whose OK reopens this dialog;
                                // any other failure shows the call's error text.
                                if (servicable.getResponse().getHttpCode() == 400) {

                                    new Builder(activity).setTitle("Please try again...").setMessage("You must use a valid, non-disposable email address.")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    showEmailSubscriptionAlert(activity);
                                                }
                                            }).create().show();
                                } else {
                                    activity.showToast(((GetEmailCaptureSubmitApiCall) servicable).errorMessage);
                                }
                            }
                        }
                    });
                } else {
                    activity.showToast("Enter valid email");
                }
            }
        });

        alertDialog.setTitle("Favorites Management");
        alertDialog.setCancelable(false);
        // Inflated without a parent because the dialog hosts the view through setView.
        View watchView = activity.getLayoutInflater().inflate(R.layout.alert_watchlist_management, null);
        edForgotEmail = (EditText) watchView.findViewById(R.id.edEmail);
        edForgotEmail.setText(getWatchManagementEmail());
        alertDialog.setView(watchView);

        final AlertDialog dialog = alertDialog.create();
        chkAgree = (CheckBox) watchView.findViewById(R.id.chkAgree);
        // The box listener and the text listener below apply the same rule, so the OK button
        // follows whichever changed last.
        chkAgree.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!TextUtils.isEmpty(edForgotEmail.getText().toString().trim()) && Patterns.EMAIL_ADDRESS.matcher(edForgotEmail.getText().toString().trim()).matches() && chkAgree.isChecked()) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                } else {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }

            }
        });

        edForgotEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable edittable) {
                if (!TextUtils.isEmpty(edForgotEmail.getText().toString().trim()) && Patterns.EMAIL_ADDRESS.matcher(edForgotEmail.getText().toString().trim()).matches() && chkAgree.isChecked()) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                } else {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        });

        // getButton returns a button only once the dialog is shown, which is why the initial
        // disable happens in onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        });

        dialog.show();
        edForgotEmail.requestFocus();

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard at once for the focused email field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Rechecks the stored email with the same API call, without showing the entry dialog first. An
     * active address stores the check time, an inactive one offers Re-enter email, HTTP 400
     * reopens entry, and other errors show a toast.
     */
    public static void checkEmailActivation(final BaseFragmentActivity activity) {
        activity.showDialog();
        new GetEmailCaptureSubmitApiCall(getWatchManagementEmail().trim()).runAsync(new Servicable.ServiceListener() {

            @Override
            public void onComplete(Servicable<?> servicable) {
                activity.dismissDialog();
                if (servicable.getResponse().isValid()) {
                    GetEmailCaptureSubmitApiCall call = (GetEmailCaptureSubmitApiCall) servicable;

                    if (call.isEmailActive()) {
                        setLastSubscriptionCheckTime(new Date().getTime());
                        activity.showToast("Email validation complete.");
                    } else {
                        new Builder(activity)
                                .setTitle("Authenticate Email")
                                .setMessage("An email was sent to the address entered. Please check your inbox to continue.")
                                .setPositiveButton("OK", null)

                                .setNegativeButton("Re-enter email", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showSafeEmailSubscriptionAlert(activity);
                                    }
                                }).setCancelable(false).create().show();
                    }

                } else {
                    if (servicable.getResponse().getHttpCode() == 400) {
                        showSafeEmailSubscriptionAlert(activity);
                    } else {
                        activity.showToast(((GetEmailCaptureSubmitApiCall) servicable).errorMessage);
                    }

                }
            }
        });

    }

    /**
     * Opens the entry dialog only while the activity is neither finishing nor destroyed, because
     * the response can arrive after the screen is gone; any exception is printed.
     */
    private static void showSafeEmailSubscriptionAlert(BaseFragmentActivity activity) {

        try {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                showEmailSubscriptionAlert(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception is ignored, including the one raised when the field is still null because no
     * dialog was built yet.
     */
    static void dismisskeyboard(EditText edForgotEmail) {
        try {
            InputMethodManager mgr = (InputMethodManager) edForgotEmail.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(edForgotEmail.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    public static boolean isWatchlistActivated() {
        return preferences.getBoolean(IS_EMAIL_ACTIVATED, false);
    }

    /**
     * isWatchlistActivated and canAccessWatchlist both read this key.
     */
    public static void setCanAccessWatchlist(boolean watchlistActivated) {
        Editor e = preferences.edit();
        e.putBoolean(IS_EMAIL_ACTIVATED, watchlistActivated);
        e.commit();
    }

    public static boolean canAccessWatchlist() {
        return preferences.getBoolean(IS_EMAIL_ACTIVATED, false);
    }


    public static void setWatchManagementEmail(String watch_Management_Email) {
        Editor e = preferences.edit();
        e.putString(WATCH_MANAGEMENT_EMAIL, watch_Management_Email);
        e.commit();
    }

    public static String getWatchManagementEmail() {
        return preferences.getString(WATCH_MANAGEMENT_EMAIL, "");
    }

    /**
     * The presence of a session alone decides isUserLogin; expiry is checked separately by
     * isTokenValid.
     */
    public static void saveLaravelSession(String laravelSession) {
        preferences.edit()
                .putString(LARAVEL_SESSION, laravelSession)
                .apply();
    }

    public static String getLaravelSession() {
        return preferences.getString(LARAVEL_SESSION, "");
    }

    /**
     * Converts a lifetime in seconds to an absolute deadline. Example: 3600 stored at time T
     * becomes T + 3,600,000 ms. A null argument fails on unboxing.
     */
    public static void saveExpirationTime(Long expiration_time) {
        Long exp_time = System.currentTimeMillis() + expiration_time * 1000;
        preferences.edit()
                .putLong(SESSION_EXPIRATION_TIME, exp_time)
                .apply();
    }


    public static void saveRefreshToken(String refresh_token) {
        preferences.edit()
                .putString(REFRESH_TOKEN, refresh_token)
                .apply();
    }

    public static String getRefreshToken() {
        return preferences.getString(REFRESH_TOKEN, "");
    }

    /**
     * Valid only while now is strictly before the stored deadline; with nothing stored the
     * deadline is 0, so the result is false.
     */
    public static boolean isTokenValid() {
        Long token_valid_time_millis = preferences.getLong(SESSION_EXPIRATION_TIME, 0);
        Long current_time_millis = System.currentTimeMillis();

        if (current_time_millis >= token_valid_time_millis) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True for any non-empty stored session, whether or not it has expired.
     */
    public static boolean isUserLogin(){
        if(TextUtils.isEmpty(getLaravelSession())){
            return false;
        }
        return true;
    }

    /**
     * Asks the API for the current user asynchronously. Subscription value 2 turns both the
     * trading-strategies and ad upgrade flags on, and any other value turns both off. An
     * unsuccessful response, empty body or network failure leaves them as they were.
     */
    public static void checkUserSubscriptionType(){
        BarchartApiService.getInstance().getUser().enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if(response!=null && response.isSuccessful() && response.body()!=null){
                    if(response.body().getUserData().getSubscription()==2){
                        setisTradingStrategiesUpgrade(true);
                        setisAdmobUpgrade(true);
                    }else{
                        setisTradingStrategiesUpgrade(false);
                        setisAdmobUpgrade(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {

            }
        });
    }

    /**
     * The two upgrade flags are committed by their own editors before e.commit() runs. Session,
     * expiry and refresh token are only written at that final commit. Expiry 0 makes isTokenValid()
     * false from then on, and no session can be renewed without a new login.
     */
    public static void logoutUser(){
        Editor e = preferences.edit();
        e.putString(LARAVEL_SESSION,"");
        e.putLong(SESSION_EXPIRATION_TIME,0);
        e.putString(REFRESH_TOKEN,"");
        setisTradingStrategiesUpgrade(false);
        setisAdmobUpgrade(false);
        e.commit();
    }

    /**
     * The user of the last login of the old account pages; not valid when there was none.
     */
    public static User getUser() {
        try {
            return new User(new JSONObject(preferences.getString(USER, "{}")));
        } catch (Exception e) {
            // Only text written by setUser is stored, and that always parses.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Storing a valid user also records that a login has happened (isLogininPastV14).
     */
    public static void setUser(User user) {
        Editor e = preferences.edit();
        // An invalid user is stored as "{}", so getUser then builds from an empty object.
        e.putString(USER, user.isValid() ? user.getJson() : "{}");
        if (user.isValid()) {
            e.putBoolean(IS_LOGIN_IN_PAST_V14, true);
        }
        e.commit();
    }

    public static boolean isLogininPastV14() {
        return preferences.getBoolean(IS_LOGIN_IN_PAST_V14, false);
    }

    public static String getFutureWeatherZip() {
        return preferences.getString(FUTURE_WEATHER_ZIP, "");
    }

    public static void setFutureWeatherZip(String zip) {
        preferences.edit().putString(FUTURE_WEATHER_ZIP, zip).commit();
    }

    public static boolean isBarChartOpinionUpgrade() {
        return preferences.getBoolean(ISBARCHARTOPINIONUPGRADE, DEFPURCHASEVALUE);
    }

    public static void setisBarChartOpinionUpgrade(boolean val) {
        // Set only by callers; checkUserSubscriptionType and logoutUser don't change this flag.
        preferences.edit().putBoolean(ISBARCHARTOPINIONUPGRADE, val).commit();
    }

    public static boolean isUnlimitedStudiesUpgrade() {
        return preferences.getBoolean(ISUNLIMITEDSTUDIESUPGRADE, DEFPURCHASEVALUE);
    }

    public static void setisUnlimitedStudiesUpgrade(boolean val) {
        preferences.edit().putBoolean(ISUNLIMITEDSTUDIESUPGRADE, val).commit();
    }

    public static boolean isBarChartStocksScreenerUpgrade() {
        return preferences.getBoolean(ISBARCHARTSTOCKSSCREENERUPGRADE, DEFPURCHASEVALUE);
    }

    public static void setisBarChartStocksScreenerUpgrade(boolean val) {
        preferences.edit().putBoolean(ISBARCHARTSTOCKSSCREENERUPGRADE, val).commit();
    }

    public static boolean isTradingStrategiesUpgrade() {
        return preferences.getBoolean(ISTRADINGSTRATEGIESUPGRADE, DEFPURCHASEVALUE);
    }

    /**
     * Same key and default as isAdmobUpgradeV14.
     */
    public static boolean isAdvertUpgrade(){
        return preferences.getBoolean(ISADMOBUPGRADE, DEFPURCHASEVALUE);
    }

    public static void setisTradingStrategiesUpgrade(boolean val) {
        Editor edtitr = preferences.edit();
        edtitr.putBoolean(ISTRADINGSTRATEGIESUPGRADE, val);
        edtitr.commit();
    }
}
