/*
 * Shows the stored info log as plain text, with a menu action that clears it. The text is built
 * once in onCreate and the fragment is retained, so the log is read when the fragment is first
 * created, not each time its view is rebuilt.
 */
package ru.zalleno.vibro.fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.logging.InfoLog;

public class LogFragment extends BaseFragment {
  private String logText;
  private TextView logView;

  @Override
  public void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    setRetainInstance( true );
    ArrayList<ContentValues> logValues = InfoLog.getLogEntries();
    StringBuilder builder = new StringBuilder();
    for( int i = 0; i < logValues.size(); i++ ) {
      // Each entry's "_value" is appended on its own line.
      builder.append( logValues.get( i ).getAsString( "_value" ) );
      builder.append( "\n" );
    }
    logText = builder.toString();
  }

  @Override
  public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
    inflater.inflate( R.menu.menu_debug_fragment, menu );
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    super.onCreateView( inflater, container, savedInstanceState );

    setActivityTitle( "Debug log" );
    View rootView = inflater.inflate( R.layout.log_fragment, container, false );

    logView = (TextView)rootView.findViewById( R.id.logTextView );
    logView.setText( logText );
    // The size is in scaled pixels, the default unit of TextView.setTextSize.
    logView.setTextSize( 13.0f );

    setHasOptionsMenu( true );

    return rootView;
  }

  @Override
  public boolean onOptionsItemSelected( MenuItem item ) {
    switch( item.getItemId() ) {
    case android.R.id.home:
      getActivity().onBackPressed();
      return true;
    case R.id.action_clean:
      // Clears the stored log, then empties both the cached text and the view, so a rebuilt view
      // also shows nothing.
      InfoLog.clearLog();
      logText = "";
      logView.setText( logText );
      return true;
    default:
      // Other items are reported as not handled.
      return false;
    }
  }

}
