// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
