/*
 * Routes clicks from the about screen's three buttons: the rate button opens the store page, the
 * two feedback buttons call back into the owning AboutFragment, and any other view id is ignored.
 */
package ru.zalleno.vibro.fragments;

import android.view.View;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.helpers.MarketLauncher;

class AboutClickListener implements View.OnClickListener {

  private final AboutFragment fragment;

  AboutClickListener( AboutFragment fragment ) {
    this.fragment = fragment;
  }

  @Override
  public void onClick( View view ) {
    switch( view.getId() ) {
    case R.id.rateOnGooglePlayButton:
      MarketLauncher.openMarketPage( fragment.getActivity() );
      break;
    case R.id.feedbackButton:
      fragment.sendFeedback();
      break;
    case R.id.sendLogButton:
      fragment.sendFeedbackWithLog();
      break;
    }
  }


}
