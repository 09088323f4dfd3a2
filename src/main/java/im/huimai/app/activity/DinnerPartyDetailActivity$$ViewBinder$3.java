/*
 * Click handler for rl_user_start, the organiser row: each debounced click calls startPartUser,
 * which opens the organiser's profile once party info has arrived.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DinnerPartyDetailActivity$$ViewBinder$3 extends DebouncingOnClickListener {
  final DinnerPartyDetailActivity$$ViewBinder binder;

  final DinnerPartyDetailActivity activity;

  DinnerPartyDetailActivity$$ViewBinder$3(DinnerPartyDetailActivity$$ViewBinder binder, DinnerPartyDetailActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    this.activity.startPartUser();
  }
}
