/*
 * Holds one static method, saveUserWatchList, which takes the list as a String.
 */
package com.lorviro.app.controls;

public class UserWatchList {
	
	public static void saveUserWatchList(String list){
		
	}
	
}
