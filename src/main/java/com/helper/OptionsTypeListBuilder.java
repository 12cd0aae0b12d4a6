/*
 * Builds a new list of four option-type categories in a fixed order, each with a label, a string
 * code and an integer; only the calendar spread entry has 1.
 */
package com.helper;

import com.lorviro.app.model.Category;

import java.util.ArrayList;
import java.util.List;

public class OptionsTypeListBuilder {

    public static List<Category> getList() {

        // A new list is made on each call, so a caller can change it without affecting other
        // callers.
        List<Category> list = new ArrayList<>();

        list.add(new Category("American Options", "0",0));
        list.add(new Category("Short Dated New Crop Options", "1",0));
        list.add(new Category("Calendar Spread Options", "2",1));
        list.add(new Category("Weekly Options", "3",0));

        return list;
    }
}
