package im.huimai.app.fragment;

import android.view.View;

/**
 * Opens the popup menu from the more button.
 */
class DiscoverFragment$1 implements View.OnClickListener {
            final DiscoverFragment fragment;

            DiscoverFragment$1(DiscoverFragment fragment) {
                this.fragment = fragment;
            }

            @Override
            public void onClick(View v) {
                // The tapped button is passed to popMenu.show.
                fragment.popMenu.show(v);
            }
        }
