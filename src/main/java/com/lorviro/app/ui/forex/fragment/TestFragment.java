/*
 * Shows a plain ListView whose rows each hold an EditText and a button, wired to
 * SwipeDismissListViewTouchListener; taps show toasts with the row position or the button id.
 * initializeControls creates the touch listener after setting the adapter. customAdapter.getView
 * reads that listener when rows are built, which happens at layout, after initializeControls
 * returns.
 */
package com.lorviro.app.ui.forex.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.example.android.swipedismiss.SwipeDismissListViewTouchListener;

public class TestFragment extends BaseForexFragment {
    View mainView;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = getActivity().getLayoutInflater().inflate(R.layout.y1, null);
        initializeControls();
        return mainView;
    }

    SwipeDismissListViewTouchListener touchListener;

    public void initializeControls() {


        String[] from = new String[20];

        for (int i = 0; i < 20; i++) {
            from[i] = "Item " + (i + 1);
        }
        listView = (ListView) mainView.findViewById(R.id.listview);
        listView.setAdapter(new customAdapter());
        listView.setOnItemClickListener(onItemClick);
        // Created after setAdapter; rows are built later at layout, so getView finds this listener
        // already set. The dismiss callback does nothing with the swiped positions.
        touchListener = new SwipeDismissListViewTouchListener(
                listView,
                new SwipeDismissListViewTouchListener.OnDismissCallback() {
                    @Override
                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                    }
                });
        listView.setOnTouchListener(touchListener);
        // The swipe library's own scroll listener lets the swipe handling react to list scrolling.
        listView.setOnScrollListener(touchListener.makeScrollListener());


    }

    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // pos is zero-based, so tapping the first row shows "Clicked 0".
            Toast.makeText(getActivity(), "Clicked " + pos, Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Reports 100 rows with no data behind them: getItem returns null and every id is 0.
     */
    public class customAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 100;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; a new layout is inflated only when no view is passed in.
            if (convertView == null) {

                convertView = getActivity().getLayoutInflater().inflate(R.layout.y, null);
            }
            EditText editText1 = (EditText) convertView.findViewById(R.id.editText1);


            editText1.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {


                }
            });
            // Shows the EditText's view id, which comes from the layout and is the same in every
            // row.
            editText1.setText("edit id : " + editText1.getId());
            // The touch listener is attached to the EditText and the button as well as the list,
            // so a swipe that starts on either still reaches the swipe handling.
            editText1.setOnTouchListener(touchListener);
            convertView.findViewById(R.id.button1).setOnTouchListener(touchListener);
            convertView.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), "button Clicked : " + v.getId(), Toast.LENGTH_LONG).show();

                }
            });
            return convertView;
        }
    }

    @Override
    public void onCountryChange() {

    }

}
