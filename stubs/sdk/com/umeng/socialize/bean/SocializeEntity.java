// Stand-in for the Umeng socialize SDK (closed source): the entity handed to a share listener.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
