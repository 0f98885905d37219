/*
 * Lists the supported app stores. isSupported tells whether the running device can use a store,
 * and buildLinks fills in the store's app and web links for this package.
 */
package org.garrilio.totalbackup.core.store;

import android.content.Context;
import android.os.Build;

/**
 * Known app stores.
 *
 */
public enum AppStore {

  /**
   * Arguments are the store name, the enabled flag and the minimum SDK level.
   */
  GOOGLE( "google",
          true,
          9 ),

  AMAZON( "amazon",
          true,
          10 ),

  SAMSUNG( "samsung",
            true,
            10 );

  private String storeName;

  /**
   * The app and web links stay null until buildLinks has run for this constant.
   */
  private String appUri;

  private String webUri;

  private Boolean enabled;

  private Integer minSdk;

  private AppStore( String store_name, Boolean enabled, Integer min_sdk ) {
    storeName = store_name;
    this.enabled = enabled;
    minSdk = min_sdk;
  }

  public String getStoreName() {
    return storeName;
  }

  public String getAppUri() {
    return appUri;
  }

  private void setAppUri( String app_uri ) {
    appUri = app_uri;
  }

  public String getWebUri() {
    return webUri;
  }

  private void setWebUri( String web_uri ) {
    webUri = web_uri;
  }

  public Boolean isSupported() {
    // For example, GOOGLE needs SDK 9 or higher and AMAZON needs SDK 10; a disabled store is
    // unsupported on any SDK.
    return enabled && Build.VERSION.SDK_INT >= minSdk;
  }

  /**
   * Enum constants are singletons, so the links stored here are shared by all callers and are
   * overwritten on each call. Only the branch that matches this constant runs.
   */
  public void buildLinks( Context ctx ) {
    if ( this.equals( GOOGLE ) ) {
      setAppUri( "market://details?id=" + ctx.getPackageName() );
      setWebUri( "https://play.google.com/store/apps/details?id=" + ctx.getPackageName() );
    }
    if ( this.equals( AMAZON ) ) {
      setAppUri( "amzn://apps/android?p=" + ctx.getPackageName() );
      setWebUri( "http://www.amazon.com/gp/mas/dl/android?p=" + ctx.getPackageName() );
    }
    if ( this.equals( SAMSUNG ) ) {
      setAppUri( "samsungapps://ProductDetail/" + ctx.getPackageName() );
      setWebUri( "http://www.samsungapps.com/appquery/appDetail.as?appId=" + ctx.getPackageName() );
    }
  }

}
