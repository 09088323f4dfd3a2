// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** A chat group as the relay describes it: id, name, owner, member ids, description. */
public class EMGroup {
    String groupId;
    String groupName;
    String owner;
    String description;
    final List<String> members = new ArrayList<>();

    public List<String> getMembers() {
        return members;
    }
}
