package org.garrilio.totalbackup.tabs;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import org.garrilio.totalbackup.R;

/**
 * Tab listener that creates its fragment on first selection and afterwards only hides and shows
 * it, so the fragment keeps its state.
 */
public class FragmentTab<T extends Fragment> implements ActionBar.TabListener {

   private final Activity activity;
   private final String tag;
   private final Class<T> fragmentClass;
   private final Bundle arguments;
   private Fragment fragment;

   /**
    * Constructor used each time a new tab is created.
    * 
    * @param activity
    *            The host Activity, used to instantiate the fragment
    * @param tag
    *            The identifier tag for the fragment
    * @param fragmentClass
    *            The fragment's Class, used to instantiate the fragment
    */
   public FragmentTab( Activity activity, String tag, Class<T> fragmentClass ) {
      // Fragments created through this constructor always get null arguments.
      this( activity, tag, fragmentClass, null );
   }

   /**
    * Main private constructor.
    * 
    * @param activity
    *            The host Activity, used to instantiate the fragment
    * @param tag
    *            The identifier tag for the fragment
    * @param fragmentClass
    *            The fragment's Class, used to instantiate the fragment
    * @param arguments
    *            Fragment arguments
    */
   private FragmentTab( Activity activity, String tag, Class<T> fragmentClass, Bundle arguments ) {
      this.activity = activity;
      this.tag = tag;
      this.fragmentClass = fragmentClass;
      this.arguments = arguments;
      // A fragment with this tag may already exist, e.g. restored by the fragment manager after
      // the activity is recreated.
      this.fragment = activity.getFragmentManager().findFragmentByTag( tag );

      // A restored fragment is hidden at once in its own transaction, so only the selected tab's
      // fragment ends up visible.
      if ( this.fragment != null && !this.fragment.isDetached() ) {
         FragmentTransaction transaction = this.activity.getFragmentManager().beginTransaction();
         transaction.hide( this.fragment );
         transaction.commit();
      }
   }

   /* The following are each of the ActionBar.TabListener callbacks */

   @Override
   public void onTabSelected( ActionBar.Tab tab, FragmentTransaction transaction ) {
      /* Check if the fragment is already initialized */
      if ( this.fragment == null ) {
         /* If not, instantiate and add it to the activity */
         this.fragment = Fragment.instantiate( this.activity, this.fragmentClass.getName(), this.arguments );
         // Adding under the tag is what lets the constructor find this fragment again later.
         transaction.add( R.id.tabFragmentContainer, this.fragment, this.tag );
      } else {
         /* If it exists, simply show it */
         transaction.show( this.fragment );
         // show does not change the fragment's lifecycle state, so onResume is called directly to
         // refresh it.
         this.fragment.onResume();
      }
   }

   /**
    * The action bar supplies these transactions; nothing is committed here.
    */
   @Override
   public void onTabUnselected( ActionBar.Tab tab, FragmentTransaction transaction ) {
      if ( this.fragment != null ) {
         /*
          * Hide the fragment, because another one is being shown
          */
         transaction.hide( this.fragment );
      }
   }

   @Override
   public void onTabReselected( ActionBar.Tab tab, FragmentTransaction transaction ) {
      /* User selected the already selected tab. Do nothing. */
   }
}
