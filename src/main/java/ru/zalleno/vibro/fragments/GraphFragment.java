/*
 * Draws a weekly chart of seven TimeView bars, one per weekday. Each bar is marked with the time
 * intervals of the enabled projects, and a legend of colored markers is laid out two per row.
 * onCreate reads the project list and default project from the arguments and loads the palette.
 * onCreateView sizes the bars, then addProjectMarkers fills both the bars and the legend. A
 * project's color follows its position in the list.
 */
package ru.zalleno.vibro.fragments;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.custom.ProjectEntry;
import ru.zalleno.vibro.custom.SettingsValues;
import ru.zalleno.vibro.custom.TimeView;
import ru.zalleno.vibro.helpers.Dimens;

public class GraphFragment extends BaseFragment {

  /**
   * Hours each bar covers; the bar height is rounded up so it divides evenly by this.
   */
  private final int hoursPerDay = 24;
  private LinearLayout container;
  private ArrayList<TimeView> bars;
  private ArrayList<Integer> colors;
  private ArrayList<ProjectEntry> projects;
  private SettingsValues defaultProject;

  /**
   * Reads the colors array resource into a list, with 0 as the fallback for an undefined entry,
   * and recycles the TypedArray once it has been read. The list is also stored in the colors
   * field.
   */
  private ArrayList<Integer> loadColors() {
    TypedArray typedColors = getResources().obtainTypedArray( R.array.colors );
    Integer[] colorsArray = new Integer[typedColors.length()];
    for( int i = 0; i < typedColors.length(); i++ ) {
      colorsArray[i] = typedColors.getColor( i, 0 );
    }
    typedColors.recycle();
    return colors = new ArrayList<>( Arrays.asList( colorsArray ) );
  }

  @Override
  public void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    // Both values come from arguments the caller sets under these keys.
    projects = getArguments().getParcelableArrayList( "projects_list" );
    defaultProject = getArguments().getParcelable( "default_project" );
    colors = loadColors();
    // Retained so the loaded lists survive configuration changes.
    setRetainInstance( true );
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    super.onCreateView( inflater, container, savedInstanceState );
    View rootView = inflater.inflate( R.layout.graph_fragment, container, false );

    this.container = (LinearLayout)rootView.findViewById( R.id.containerLayout );
    bars = new ArrayList<>();
    // The bar height is 360dp in pixels, raised to the next multiple of 24. For example, 540px has
    // a remainder of 12 and becomes 552, which is 23 × 24.
    int timeBarHeight = Dimens.dpToPx( 360f, inflater.getContext() );
    timeBarHeight += ( hoursPerDay - timeBarHeight % hoursPerDay ) % hoursPerDay;
    TimeView timeBar1 = (TimeView)rootView.findViewById( R.id.ponBar );
    timeBar1.getLayoutParams().height = timeBarHeight;
    TimeView timeBar2 = (TimeView)rootView.findViewById( R.id.vtorBar );
    timeBar2.getLayoutParams().height = timeBarHeight;
    TimeView timeBar3 = (TimeView)rootView.findViewById( R.id.sredBar );
    timeBar3.getLayoutParams().height = timeBarHeight;
    TimeView timeBar4 = (TimeView)rootView.findViewById( R.id.chetBar );
    timeBar4.getLayoutParams().height = timeBarHeight;
    TimeView timeBar5 = (TimeView)rootView.findViewById( R.id.pyatBar );
    timeBar5.getLayoutParams().height = timeBarHeight;
    TimeView timeBar6 = (TimeView)rootView.findViewById( R.id.subBar );
    timeBar6.getLayoutParams().height = timeBarHeight;
    TimeView timeBar7 = (TimeView)rootView.findViewById( R.id.voskrBar );
    timeBar7.getLayoutParams().height = timeBarHeight;
    // Bars are collected in order, index 0 for the first weekday bar through 6 for the last;
    // addProjectMarkers matches these indexes to day digits 1 to 7.
    bars.add( timeBar1 );
    bars.add( timeBar2 );
    bars.add( timeBar3 );
    bars.add( timeBar4 );
    bars.add( timeBar5 );
    bars.add( timeBar6 );
    bars.add( timeBar7 );
    addProjectMarkers();

    setActivityTitle( getString( R.string.graph ) );
    setHasOptionsMenu( true );
    return rootView;
  }

  @Override
  public boolean onOptionsItemSelected( MenuItem item ) {
    switch( item.getItemId() ) {
    case android.R.id.home:
      getActivity().onBackPressed();
      return true;
    }
    // Other items are reported as not handled, without calling the superclass.
    return false;
  }

  private int colorAt( int index ) {
    // An index beyond the palette falls back to the first color; with 8 colors, index 9 uses
    // colors.get(0).
    return (int)( index < colors.size() ? colors.get( index ) : colors.get( 0 ) );
  }

  /**
   * Inflates a new legend row and fills the given text and swatch views; the row is not yet
   * attached to a parent.
   */
  private View inflateMarker( int textView, int imageView, String text, int backgroundColor ) {
    View markerRoot = LayoutInflater.from( getActivity() ).inflate( R.layout.inc_marker_item, null );
    TextView desc = (TextView)markerRoot.findViewById( textView );
    desc.setText( text );
    markerRoot.findViewById( imageView ).setBackgroundColor( backgroundColor );
    return markerRoot;
  }

  /**
   * Fills the right-hand text and swatch of an existing row.
   */
  private View fillRightMarker( View markerRoot, String text, int backgroundColor ) {
    TextView desc = (TextView)markerRoot.findViewById( R.id.textViewRight );
    desc.setText( text );
    markerRoot.findViewById( R.id.imageViewRight ).setBackgroundColor( backgroundColor );
    return markerRoot;
  }

  // Each marker row holds two projects: a new row is started on the left, the next project fills its right side.
  private View bindProjectMarker( View markerRoot, ProjectEntry project, int color ) {
    String projectName = project.getProjectName();
    if( markerRoot == null ) {
      markerRoot = inflateMarker( R.id.textViewLeft, R.id.imageViewLeft, projectName, color );
      container.addView( markerRoot );
    } else {
      fillRightMarker( markerRoot, projectName, color );
      // Returning null makes the next project start a new row.
      return null;
    }
    return markerRoot;
  }

  private void addProjectMarkers() {
    // With no projects nothing is drawn, not even the default marker.
    if( projects == null || projects.isEmpty() ) {
      return;
    }
    View expandableItem = null;
    // An enabled default project takes the left half of the first row, so the first enabled
    // project fills its right half. Example: default, A, B and C all enabled give rows [default,
    // A] and [B, C].
    if( defaultProject.isEnabled() ) {
      expandableItem = inflateMarker( R.id.textViewLeft, R.id.imageViewLeft, getString( R.string.default_title ),
          getResources().getColor( R.color.clouds ) );
      container.addView( expandableItem );
    }
    for( int i = 0; i < projects.size(); i++ ) {
      ProjectEntry project = projects.get( i );
      if( project.isEnabled() ) {
        String weekDays = project.getDaysOfWeek();
        String timeStart = project.getTimeStart();
        String timeEnd = project.getTimeEnd();
        for( int c = 0; c < bars.size(); c++ ) {
          // Days are digit characters 1 to 7 mapped to bar index c; for example "135" adds the
          // interval to bars 0, 2 and 4.
          if( weekDays.contains( String.valueOf( c + 1 ) ) ) {
            // The color comes from the list index i rather than a count of enabled projects, so a
            // disabled project still takes up its color slot.
            bars.get( c ).addInterval( timeStart, timeEnd, colorAt( i ) );
          }
        }
        expandableItem = bindProjectMarker( expandableItem, project, colorAt( i ) );
      }
    }
  }

}
