/*
 * Click handler ButterKnife attaches to rl_right: DebouncingOnClickListener lets doClick run only
 * once per burst of rapid taps, and each accepted click calls rlRightClick on the held activity.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DataDetailActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final DataDetailActivity$$ViewBinder binder;

  final DataDetailActivity activity;

  DataDetailActivity$$ViewBinder$1(DataDetailActivity$$ViewBinder binder, DataDetailActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    this.activity.rlRightClick();
  }
}
