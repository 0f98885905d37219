package org.garrilio.totalbackup.ads;

import android.content.Context;

import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.f;

public class AdBase {

    private d_2 adRequest;

	public AdBase(final Context context) {
        this.adRequest = new f().a();
    }

	public d_2 getAdRequest() {
		return adRequest;
	}
}
