/*
 * Holds one ad request, built with default settings at construction and returned unchanged by
 * every later call.
 */
package org.garrilio.totalbackup.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class AdBase {

    private AdRequest adRequest;

	public AdBase(final Context context) {
        this.adRequest = new AdRequest.Builder().build();
    }

	public AdRequest getAdRequest() {
		return adRequest;
	}
}
