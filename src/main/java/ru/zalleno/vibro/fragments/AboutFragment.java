/*
 * Shows the about screen with the app version and three buttons whose clicks AboutClickListener
 * sends back here. Both feedback actions build the same mailto send intent and subject. The log
 * variant also reads the whole file at App.getLogPath() into the message body. The fragment is
 * retained across configuration changes.
 */
package ru.zalleno.vibro.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.R;
import ru.zalleno.vibro.helpers.AppInfo;

public class AboutFragment extends BaseFragment {

  /**
   * One listener instance serves all three buttons and keeps a reference to this fragment so it
   * can call the feedback methods.
   */
  private View.OnClickListener clickListener = new AboutClickListener( this );

  /**
   * Closes the stream only if it was opened; a close failure is just printed, so a finally block
   * calling this never throws from it.
   */
  private static void closeQuietly( Closeable closeable ) {
    try {
      if( closeable != null ) {
        closeable.close();
      }
    } catch( IOException e ) {
      e.printStackTrace();
    }
  }

  /**
   * Sizes the buffer from the file length and fills it with a single read. If the file is missing,
   * opening throws, the trace is printed and the zero-length buffer yields an empty string. Bytes
   * are decoded with the platform default charset.
   */
  private String readLogFile() {
    File file = new File( App.getLogPath() );
    byte[] data = new byte[ (int)file.length() ];
    FileInputStream inputStream = null;
    try {
      inputStream = new FileInputStream( file );
      inputStream.read( data );
    } catch( IOException e ) {
      e.printStackTrace();
    } finally {
      closeQuietly( inputStream );
    }
    return new String( data );
  }

  final void sendFeedback() {
    // The subject is the app name, then " app feedback (", the version name and a closing
    // parenthesis.
    String subject = this.getString( R.string.app_name ) + " app feedback (" + AppInfo.getVersionName( getActivity() ) + ")";
    Intent sendIntent = new Intent( Intent.ACTION_SENDTO );
    sendIntent.setType( "text/plain" );
    sendIntent.setData( Uri.parse( "mailto:support@mail.example" ) );
    sendIntent.putExtra( Intent.EXTRA_SUBJECT, subject );
    try {
      // The chooser lets the user pick a mail app; with none installed, startActivity throws and a
      // short toast is shown instead.
      startActivity( Intent.createChooser( sendIntent, getString( R.string.send_email ) ) );
    } catch( ActivityNotFoundException ex ) {
      Toast.makeText( getActivity(), "No email clients installed", Toast.LENGTH_SHORT ).show();
    }
  }

  final void sendFeedbackWithLog() {
    String subject = this.getString( R.string.app_name ) + " app feedback (" + AppInfo.getVersionName( getActivity() ) + ")";
    Intent sendIntent = new Intent( Intent.ACTION_SENDTO );
    sendIntent.setType( "text/plain" );
    sendIntent.setData( Uri.parse( "mailto:support@mail.example" ) );
    sendIntent.putExtra( Intent.EXTRA_SUBJECT, subject );
    // The full log text goes into the message body, so the body grows with the log file.
    sendIntent.putExtra( Intent.EXTRA_TEXT, readLogFile() );
    try {
      startActivity( Intent.createChooser( sendIntent, getString( R.string.send_email ) ) );
    } catch( ActivityNotFoundException ex ) {
      Toast.makeText( getActivity(), "No email clients installed", Toast.LENGTH_SHORT ).show();
    }
  }

  @Override
  public void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    setRetainInstance( true );
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    super.onCreateView( inflater, container, savedInstanceState );

    setActivityTitle( getString( R.string.about ) );
    View rootView = inflater.inflate( R.layout.about_fragment, container, false );

    ( rootView.findViewById( R.id.feedbackButton ) ).setOnClickListener( clickListener );
    ( rootView.findViewById( R.id.rateOnGooglePlayButton ) ).setOnClickListener( clickListener );
    ( rootView.findViewById( R.id.sendLogButton ) ).setOnClickListener( clickListener );

    TextView versionLabel = (TextView)rootView.findViewById( R.id.programm_version_tv );
    versionLabel.setText( getString( R.string.version ) + " " + AppInfo.getVersionName( getActivity() ) );

    setHasOptionsMenu( true );

    return rootView;
  }

  @Override
  public boolean onOptionsItemSelected( MenuItem item ) {
    if( item.getItemId() == android.R.id.home ) {
      getActivity().onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected( item );
  }
}
