/*
 * Click handler for tv_join: DebouncingOnClickListener drops rapid repeat taps, and each accepted
 * click calls join on the held activity, which then asks for confirmation.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DinnerPartyDetailActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final DinnerPartyDetailActivity$$ViewBinder binder;

  final DinnerPartyDetailActivity activity;

  DinnerPartyDetailActivity$$ViewBinder$1(DinnerPartyDetailActivity$$ViewBinder binder, DinnerPartyDetailActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    this.activity.join();
  }
}
