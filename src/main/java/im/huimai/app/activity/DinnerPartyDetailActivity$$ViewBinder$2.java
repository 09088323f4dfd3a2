/*
 * Click handler for iv_share: after DebouncingOnClickListener filters rapid repeat taps, each
 * click calls share, which proceeds only once party info has loaded.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DinnerPartyDetailActivity$$ViewBinder$2 extends DebouncingOnClickListener {
  final DinnerPartyDetailActivity$$ViewBinder binder;

  final DinnerPartyDetailActivity activity;

  DinnerPartyDetailActivity$$ViewBinder$2(DinnerPartyDetailActivity$$ViewBinder binder, DinnerPartyDetailActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    this.activity.share();
  }
}
