/*
 * Orders FriendEntry objects by the pinyin strings that nameMap holds for each friend name.
 */
package im.huimai.app.util;

import im.huimai.app.model.entry.FriendEntry;

import java.util.Comparator;
import java.util.HashMap;

public class FriendListComparator implements Comparator {
    public HashMap<String, String> nameMap = new HashMap<>();

    public FriendListComparator(HashMap<String, String> nameMap) {
        this.nameMap = nameMap;
    }

    @Override
    public int compare(Object o1, Object o2) {
        FriendEntry friend1 = (FriendEntry) o1;
        FriendEntry friend2 = (FriendEntry) o2;

        String friendName1 = friend1.getFriendName();
        String friendName2 = friend2.getFriendName();

        // Every compared friend name needs an entry in nameMap, because a missing key gives null
        // and compareTo on null throws.
        String pinyin1 = this.nameMap.get(friendName1);
        String pinyin2 = this.nameMap.get(friendName2);

        return pinyin1.compareTo(pinyin2);
    }
}
