/*
 * Maps each premium feature to the string resource that holds its store SKU. getSkus resolves
 * every constant through the given context into a set, so features sharing a SKU yield one entry.
 */
package org.garrilio.totalbackup.purchase;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import org.garrilio.totalbackup.R;

public enum PremiumFeature {

    PREMIUM_FEATURES(R.string.amazon_iap_sku);

    private Integer skuResourceId;

    PremiumFeature(final Integer skuResourceId) {
        this.skuResourceId = skuResourceId;
    }

    public static Set<String> getSkus(final Context context) {
        Set<String> skus = new HashSet<String>();
        
        for (PremiumFeature feature: PremiumFeature.values()) {
            skus.add(feature.getSku(context));
        }
        
        return skus;
    }

    public String getSku(final Context context) {
    	return context.getResources().getString(skuResourceId);
    }
}
