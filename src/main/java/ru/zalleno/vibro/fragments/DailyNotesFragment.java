/*
 * Screen that shows the stored daily notes as plain text, with one date line and then one notes
 * line per entry, and an options-menu action that clears them. The text is built once in
 * onCreateView from DailyNotes.getNotes; clearing empties both the storage and the text shown.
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
import ru.zalleno.vibro.logging.DailyNotes;

/**
 * The daily notes of the latest days: each date followed by its notes.
 */
public class DailyNotesFragment extends BaseFragment {
  private TextView notesView;

  @Override
  public void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    // Kept across configuration changes, so the fragment instance and its fields survive rotation
    // while the view is built again.
    setRetainInstance( true );
  }

  @Override
  public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
    inflater.inflate( R.menu.menu_debug_fragment, menu );
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    super.onCreateView( inflater, container, savedInstanceState );

    setActivityTitle( getString( R.string.log ) );
    View rootView = inflater.inflate( R.layout.log_fragment, container, false );

    StringBuilder builder = new StringBuilder();
    ArrayList<ContentValues> notes = DailyNotes.getNotes();
    for( int i = 0; i < notes.size(); i++ ) {
      // Reads the keys "date" and "history" of each row; a missing key appends the text "null".
      builder.append( notes.get( i ).getAsString( "date" ) ).append( "\n" );
      builder.append( notes.get( i ).getAsString( "history" ) ).append( "\n" );
    }
    notesView = (TextView)rootView.findViewById( R.id.logTextView );
    notesView.setText( builder.toString() );

    // Turned on only after notesView is assigned, so the clean action finds the view already set.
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
      DailyNotes.clearAllNotes();
      notesView.setText( "" );
      return true;
    default:
      return false;
    }
  }

}
