// Stand-in for the Umeng socialize SDK (closed source): a media item of a share.
package com.umeng.socialize.media;

public class UMediaObject {
}
