/*
 * Holds an in-app product's price, inverval and message strings. Static helpers swap a placeholder
 * token inside a display title for the price of a product fetched from BarchartServices, and each
 * helper pairs one token with one product getter.
 */
package com.lorviro.app.content;

import com.lorviro.app.services.BarchartServices;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPurchase {
	private String price;
	private String inverval;
	private String message;
	public AppPurchase(JSONObject obj) throws JSONException {
		// With a null object the constructor returns at once, leaving price, inverval and message
		// null.
		if (obj == null)
			return;
		setPrice(obj.optString("price"));
		setInverval(obj.optString("inverval"));
		setMessage(obj.optString("message"));
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getInverval() {
		return inverval;
	}
	public void setInverval(String inverval) {
		this.inverval = inverval;
	}
	
	public static String getModifiedAdRemovalTitle(String title){
		// A null title gives "NA", and a missing product or price leaves the title as passed.
		// Example: "Remove ads for priceAdRemove" with price "1.99" becomes "Remove ads for 1.99".
		if(title == null) return "NA";
		AppPurchase adRemove   = BarchartServices.getProductAdRemoval();
		String prodPriceRemove = (adRemove!=null)? adRemove.getPrice() :null;
		if(prodPriceRemove != null) 
			title = title.replace("priceAdRemove", prodPriceRemove) ;
		return title;	
	} 
	public static  String getModifiedStudiesTitle(String title){
		// String.replace swaps every occurrence of the token, not just the first, and returns the
		// title unchanged when the token is absent.
		return title.replace("priceStudies", BarchartServices.getProductStudies().getPrice());
	}
	public static  String getModifiedTradingStrategiesTitle(String title){
		return title.replace("priceTrading", BarchartServices.getProductTradingStrategies().getPrice());
	}
	
	public static  String getModifiedOpinionTitle(String title){
		return title.replace("priceOpinion", BarchartServices.getProductOpinion().getPrice());
	}

	/**
	 * Swaps the "priceScreener" placeholder like getModifiedAdRemovalTitle does: a null title
	 * gives "NA", and with no product or no price the title comes back unchanged.
	 */
	public static String getModifiedScreenerTitle(String title){
		if(title == null) return "NA";
		AppPurchase screener = BarchartServices.getProductStocksScreener();
		String price = (screener!=null)? screener.getPrice() :null;
		if(price != null)
			title = title.replace("priceScreener", price);
		return title;
	}
}
