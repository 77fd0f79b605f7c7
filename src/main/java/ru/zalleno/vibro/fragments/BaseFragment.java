/*
 * Base for the app's screens. It queues dialogs passed to showDialog and shows them on the next
 * onResume. A running flag is true from onResume until onSaveInstanceState. Screen titles are
 * forwarded to the activity when it implements StringCallback.
 */
package ru.zalleno.vibro.fragments;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.contracts.DialogStateListener;
import ru.zalleno.vibro.contracts.Marker;
import ru.zalleno.vibro.contracts.StringCallback;

public abstract class BaseFragment extends Fragment implements DialogStateListener, Marker {
  /**
   * Dialogs waiting to be shown; emptied after each onResume and on destroy.
   */
  private ArrayList<DialogFragment> pendingDialogs = new ArrayList<>();
  protected boolean running = false;

  protected App getApp() {
    return App.getInstance();
  }

  @Override
  public void showDialog( DialogFragment dialog ) {
    // Dialogs are never shown right away here, even while running; they wait for the next
    // onResume.
    pendingDialogs.add( dialog );
  }

  protected void setActivityTitle( String title ) {
    if( getActivity() instanceof StringCallback ) {
      ( (StringCallback)getActivity() ).onResult( title );
    }
  }

  @Override
  public boolean isRunning() {
    return running;
  }

  @Override
  public void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    // Subclasses call this, ignore the null result and inflate their own layout.
    return null;
  }

  @Override
  public void onDestroy() {
    pendingDialogs.clear();
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    running = true;

    for( int i = 0; i < pendingDialogs.size(); i++ ) {
      DialogFragment dialog = pendingDialogs.get( i );
      // Each dialog is tagged with its class's simple name.
      dialog.show( getFragmentManager(), dialog.getClass().getSimpleName() );
    }
    pendingDialogs.clear();
  }

  @Override
  public void onSaveInstanceState( Bundle outState ) {
    // Cleared before state is saved, so isRunning reports false from here until the next onResume.
    running = false;
    super.onSaveInstanceState( outState );
  }

  @Override
  public void onStop() {
    super.onStop();
  }

}
