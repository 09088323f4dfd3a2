// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** A chat group as the relay describes it: id, name, member ids. */
public class EMGroup {
    String groupId;
    String groupName;
    final List<String> members = new ArrayList<>();

    public List<String> getMembers() {
        return members;
    }
}
