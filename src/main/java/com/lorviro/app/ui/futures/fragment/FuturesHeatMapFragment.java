/*
 * Shows a futures heat map as a stack of colored rows, either top-level or drilled down into one
 * category when a "category" argument is present. onCreateView reads the arguments,
 * InitializeControls binds the views and header and starts the request through onCountryChange,
 * and heatmapListner rebuilds the rows when GetFuturesHeatmapApiCall finishes. Tapping a top-level
 * row pushes a new instance of this fragment onto the back stack, with the row's view value as its
 * category. Tapping a row in category mode passes the item to BaseBarchartAdapter.onItemSelected
 * instead. Every branch chooses its mode through isCategory().
 */
package com.lorviro.app.ui.futures.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.common.BCImageView;
import com.lorviro.app.content.Heatmap;
import com.lorviro.app.service.apicall.GetFuturesHeatmapApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;
import com.lorviro.app.ui.futures.FuturesActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class FuturesHeatMapFragment extends BaseFuturesFragment {
	public static final String TAG = FuturesHeatMapFragment.class
			.getSimpleName();
	private View mainView;
	PullToRefreshScrollView scrHeatmap;
	TextView txtHeaderName, txtHeaderTime;
	LinearLayout layHeatmap;
	/**
	 * Set only from the "category" argument; while null or empty the fragment runs in top-level
	 * mode.
	 */
	String category;
	GetFuturesHeatmapApiCall heatmapService;

	/**
	 * @return whether a category is set
	 */
	public boolean isCategory() {
		return !(TextUtils.isEmpty(category));
	}

	/**
	 * this method returns capitalized string
	 * */
	private String capitalize(String s) {
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	private Servicable.ServiceListener heatmapListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {

			// The progress indicator, old rows and refresh spinner are cleared before the
			// isActive() check, so they are reset even when the result is then ignored.
			dismissProgress(mainView);
			layHeatmap.removeAllViews();

			scrHeatmap.onRefreshComplete();

			if (isActive()) {
				// We catch only if it is a valid response
				if (servicable.getResponse().isValid()
						&& ((GetFuturesHeatmapApiCall) servicable)
								.getHeatmap() != null) {
					Heatmap heatmap = ((GetFuturesHeatmapApiCall) servicable)
							.getHeatmap();
					txtHeaderTime.setText(heatmap.getTimestamp());
					int cellHeight = getActivity().getResources()
							.getDimensionPixelSize(R.dimen.heatmap_cell_height);
					// Stretch the cells only when they don't fill the visible area
					boolean fillHeight = false;
					// Example: 4 categories at a 100 px cell height need 400 px, so in a 1000 px
					// scroll view each row is stretched to 1000 / 4 = 250 px; any remainder of the
					// integer division stays unused.
					if ((heatmap.getCategories().size() * cellHeight) < scrHeatmap
							.getHeight()) {
						fillHeight = true;
					}
					for (int i = 0; i < heatmap.getCategories().size(); i++) {
						View row = getActivity()
								.getLayoutInflater()
								.inflate(
										R.layout.cell_heatmap,
										null);
						TextView txtName = (TextView) row
								.findViewById(R.id.txtName);
						TextView txtPctChange = (TextView) row
								.findViewById(R.id.txtPctChange);
						if (isCategory())
							txtName.setText(heatmap.getCategories().get(i)
									.getDisplay());
						else
							txtName.setText(heatmap.getCategories().get(i)
									.getName());
						txtPctChange.setText(heatmap.getCategories().get(i)
								.getPctchange());
						row.setBackgroundColor(heatmap.getCategories().get(i)
								.getColor());
						if (fillHeight) {
							row.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, scrHeatmap
											.getHeight()
											/ heatmap.getCategories().size()));
						}
						// The category object is stored on the row so onItemClick can read it back
						// from the clicked view.
						row.setTag(R.string.TagData, heatmap.getCategories()
								.get(i));
						row.setOnClickListener(onItemClick);

						// The indicator appears only on top-level rows, because only those open a
						// further heat map.
						if (isCategory())
							row.findViewById(R.id.imgIndicator)
									.setVisibility(View.GONE);
						else
							row.findViewById(R.id.imgIndicator).setVisibility(
									View.VISIBLE);
						layHeatmap.addView(row);

					}

				} else {
					// Error Message
					Toast.makeText(
							getActivity(),
							"There was a problem connecting to Barchart. Please check your internet connection and try again.",
							Toast.LENGTH_LONG).show();
				}
			}

		}
	};

	String headerText = "Most Volatile futures ranked by 20-Day Standard Deviation";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_heatmap, null);
		// A "category" argument takes precedence; "isFirstCall" is checked only when no category
		// is given.
		if (getArguments() != null && getArguments().containsKey("category")) {
			category = getArguments().getString("category");
		} else if (getArguments() != null
				&& getArguments().containsKey("isFirstCall")) {
			if (getArguments().getBoolean("isFirstCall")) {
				// The flag is flipped in the fragment's own arguments Bundle, so a recreated view
				// of the same fragment does not record the page view again.
				getArguments().putBoolean("isFirstCall", false);
				BarchartServices.addNewPageViews(getActivity());
			}
		}
		InitializeHeader(mainView);
		InitializeControls();
		return mainView;
	}

	/**
	 * Set header elements
	 */
	private void setHeaderItems() {
		txtHeaderName = (TextView) mainView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) mainView.findViewById(R.id.txtHeaderTime);
		if (isCategory())
			txtHeaderName.setText(capitalize(category) + " Heat Map");
		else
			txtHeaderName.setText("Futures Heat Map");
	}

	/**
	 * Initialize controls
	 */
	private void InitializeControls() {
		// These views must be bound before onCountryChange below, because the request's listener
		// writes into them and into the header views set by setHeaderItems.
		scrHeatmap = (PullToRefreshScrollView) mainView
				.findViewById(R.id.scrHeatmap);
		layHeatmap = (LinearLayout) mainView.findViewById(R.id.layHeatmap);
		initializePulltorefresh(scrHeatmap);
		setHeaderItems();
		onCountryChange(BarchartServices.getFuturesCountryAsType());
		// Both branches set the sliding menu explicitly because drill-down and top-level instances
		// share the same FuturesActivity; when the back stack returns to a top-level instance, its
		// view is recreated here and sliding is turned back on.
		if (isCategory()) {
			((BCImageView) mainView.findViewById(R.id.btn_menu))
					.setImageResource(R.drawable.back, R.drawable.back_pressed);
			// The below code will disable the sliding menu
			((FuturesActivity) getActivity()).getSlidingMenu()
					.setSlidingEnabled(false);
			// Hide the country flag icon
			mainView.findViewById(R.id.imgCountryFlag)
					.setVisibility(View.GONE);
		} else {
			((BCImageView) mainView.findViewById(R.id.btn_menu))
					.setImageResource(R.drawable.menu, R.drawable.menu_pressed);
			// The below code will enable the sliding menu
			((FuturesActivity) getActivity()).getSlidingMenu()
					.setSlidingEnabled(true);
			// Country flag icon
			mainView.findViewById(R.id.imgCountryFlag).setVisibility(
					View.VISIBLE);
		}
	}

	View.OnClickListener onItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Heatmap.Categories item = (Heatmap.Categories) v
					.getTag(R.string.TagData);
			if (isCategory())
				BaseBarchartAdapter.onItemSelected(getActivity(),
						item.getView(), item.getName(), 1);
			else {
				// A top-level item with no view value has nothing to drill into, so only a toast
				// is shown.
				if (TextUtils.isEmpty(item.getView()))
					showToast(item.getName() + " doesn't have any detail");
				else {
					Bundle bundle = new Bundle();
					bundle.putString("category", item.getView());
					// The back-stack entry lets Back return to this top-level list.
					BaseFuturesFragment fragment = new FuturesHeatMapFragment();
					fragment.setArguments(bundle);

					getFragmentManager().beginTransaction()
							.replace(R.id.frmFutures, fragment)
							.addToBackStack(null).commit();
				}
			}
		}

	};

	@Override
	public void onCountryChange(BarchartServices.FUTURE_COUNTRY country) {
		showProgress(mainView);
		// A new call object is built for each request, and it carries the category only in
		// drill-down mode.
		heatmapService = new GetFuturesHeatmapApiCall();
		if (isCategory())
			heatmapService.setCategory(category);
		heatmapService.runAsync(heatmapListner);

	}

}
