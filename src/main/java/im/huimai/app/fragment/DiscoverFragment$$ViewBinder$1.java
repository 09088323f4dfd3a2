/*
 * Click handler that DiscoverFragment$$ViewBinder attaches to the tv_data view;
 * DebouncingOnClickListener hands each accepted click to doClick, which calls toData on the bound
 * fragment.
 */
package im.huimai.app.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DiscoverFragment$$ViewBinder$1 extends DebouncingOnClickListener {
    final DiscoverFragment$$ViewBinder binder;
    final DiscoverFragment target;

    DiscoverFragment$$ViewBinder$1(DiscoverFragment$$ViewBinder binder, DiscoverFragment target) {
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.toData();
    }
  }
