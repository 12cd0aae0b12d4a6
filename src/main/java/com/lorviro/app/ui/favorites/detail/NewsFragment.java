/*
 * Lists news headlines for one watched symbol and requests further pages as the user scrolls to
 * the end. onCreateView reads the WatchData argument, inflates the list layout, resets the adapter
 * and calls onCountryChange, which fetches at once when the hosting WatchDetailActivity is on page
 * 2, after a 1000 ms delay on other pages, and not at all under any other activity. Each result is
 * appended to newHeadLines, which feeds the adapter, supplies the paging cursor for the scroll
 * listener and resolves item clicks.
 */
package com.lorviro.app.ui.favorites.detail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lorviro.app.R;
import com.lorviro.app.advert.AdvUtil;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.interfaces.OnNewsItemClickListener;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetNewsHeadLineApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.ui.activities.WatchDetailActivity;
import com.lorviro.app.ui.components.adapter.AdvNewsDetailsAdapter;
import com.lorviro.app.util.CollectionUtils;

import java.util.Vector;

public class NewsFragment extends BaseDetailFragment implements
        OnNewsItemClickListener {

    public static final String STR_KEY = "YOUR_KEY_HERE";

    private View parentView;
    private GetNewsHeadLineApiCall service;
    private WatchData watchData;

    /**
     * Set by the scroll listener when it asks for another page and cleared in onCompleteService,
     * so only one page request is outstanding at a time.
     */
    public boolean isLoading;
    private ListView listView;

    AdvNewsDetailsAdapter adapter;

    @Override
    public void setService(Object object) {
        this.service = (GetNewsHeadLineApiCall) object;
    }

    public NewsFragment(Activity activity) {
        super(activity);
    }


    /**
     * Holds every page in arrival order; the last element's timestamp is the cursor for the next
     * page and an item's index here is what onItemClick passes on.
     */
    protected Vector<StocksNews> newHeadLines = new Vector<StocksNews>();

    /**
     * Each result's data is appended; a failed request has no data and adds nothing. The adapter
     * and scroll listener are created on the first non-empty result and only updated after that.
     * isLoading is cleared in every case, which lets scrolling request another page.
     */
    @Override
    public void onCompleteService(Servicable<?> service) {
        dismissProgress(getParentView());
        GetNewsHeadLineApiCall currentService = (GetNewsHeadLineApiCall) service;
        if (currentService.getData() != null) {
            newHeadLines.addAll(currentService.getData());
        }
        if (CollectionUtils.isNotEmpty(newHeadLines)) {
            if (adapter == null) {
                initializeNonendingList();
                adapter = new AdvNewsDetailsAdapter(
                        getActivity(), AdvUtil.getRowItems(newHeadLines), this);
                listView.setAdapter(adapter);
            } else {
                adapter.updateNewsList(AdvUtil.getRowItems(newHeadLines));
            }
        }
        isLoading = false;
    }

    public void initializeNonendingList() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen: with firstVisibleItem 10, visibleItemCount
                // 5 and totalItemCount 15 the sum equals the total. isLoading is set first so the
                // repeated onScroll callbacks during one scroll don't send duplicate requests.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && !isLoading) {
                    isLoading = true;
                    if (newHeadLines.size() > 0) {
                        // The timestamp is turned into a string by concatenating it with an empty
                        // string.
                        service.loadMoreNews(newHeadLines.get(
                                newHeadLines.size() - 1).getTimestamp()
                                + "");
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (savedInstanceState == null || !savedInstanceState.containsKey("isAfterSaved")) {
            Bundle bundle = getArguments();

            watchData = (WatchData) bundle.getSerializable("watchdata");

            setParentView(inflater.inflate(R.layout.full_news, null));
            listView = (ListView) getParentView().findViewById(R.id.listView);
            // Cleared so that the first result after a rebuild creates a new adapter and scroll
            // listener bound to the newly inflated ListView.
            adapter = null;
            loadDateHeader(false, "News", getParentView());
            onCountryChange();
        }

        return getParentView();
    }

    @Override
    public View getContentView() {
        return getParentView();
    }

    @Override
    void onCountryChange() {
        if (getActivity() instanceof WatchDetailActivity) {
            if (((WatchDetailActivity) getActivity()).getSelectedPage() == 2) {
                fetchData();
            } else {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        fetchData();
                    }
                }, 1000);
            }

        }

    }

    private void fetchData() {
        showProgress(getParentView());
        if (service != null && watchData.getSymbol().equalsIgnoreCase(service.getSymbol()) && service.getData() != null) {
            // The reused service's data is removed before handing it to the listener so that the
            // addAll in onCompleteService doesn't list those headlines twice.
            newHeadLines.removeAll(service.getData());
            getListener().onComplete(service);
        } else {
            service = new GetNewsHeadLineApiCall(watchData.getSymbol());
            service.addParams("symbol", watchData.getSymbol());
            service.addParams("view", "full");
            service.addNumFeed();
            runService(service);
        }
    }

    @Override
    protected Servicable<?>[] getRunningServices() {
        return new Servicable[]{service};
    }


    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    @Override
    public View getParentView() {
        return parentView;
    }

    @Override
    public void onItemClick(StocksNews item) {
        // Opens the detail for the clicked item, passing its position in the accumulated list, the
        // whole list and the service's final URL.
        showNewsDetail(newHeadLines.indexOf(item), newHeadLines, service.getFinalUrl());
    }
}
