// Stand-in for the Umeng socialize SDK (closed source): a share's image, given by its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends UMediaObject {
    final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
