// Stand-in for the Google+ Person model (Google+ is gone from Play services).
package com.google.android.gms.plus.model.people;

public interface Person {

	String getDisplayName();

	Image getImage();

	interface Image {
		String getUrl();
	}
}
