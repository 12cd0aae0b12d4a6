/*
 * Defines a fixed set of menu entries, each with a display label, a drawable resource id and a
 * MenuItemType. The three LOCAL entries carry 0 instead of a drawable, and the three GLOBAL
 * entries carry share, support and tutorial icons.
 */
package com.lorviro.app.ui.menu;

import com.lorviro.app.R;
import com.lorviro.app.constants.MenuItemType;

public enum MyBarchartMenu
{
    /* Name, ResourceID, Type */
    WATCHLISTS ("Watchlist", 0, MenuItemType.LOCAL),
    PORTFOLIOS ("Portfolio", 0, MenuItemType.LOCAL),
    SIGN_OUT   ("Sign Out", 0, MenuItemType.LOCAL),
	SHARE ("Share", R.drawable.share, MenuItemType.GLOBAL),
	SUPPORT ("Support", R.drawable.support, MenuItemType.GLOBAL),
	TUTORIAL ("Tutorial", R.drawable.tutorial_icon, MenuItemType.GLOBAL);

    /**
     * getName returns this label, such as "Sign Out", while the enum's built-in name() still
     * returns the constant name "SIGN_OUT".
     */
    private String name;
    private int resId;
    private MenuItemType type;

    private MyBarchartMenu(String name, int resId, 
    		MenuItemType type)
    {
        this.name = name;
        this.resId = resId;
        this.type = type;
    }

    public String getName()
    {
        return this.name;
    }
    
    public int getResId()
    {
    	return this.resId;
    }

    public MenuItemType getType()
    {
        return this.type;
    }
}
