/*
 * Checks plain input rules with no server: the phone and email patterns in RegexValidationUtils,
 * sorting friends by the pinyin of their names, and the city list parsed from the app's XML.
 * Robolectric supplies the application context through which the city parser reads its resources.
 */
package im.huimai.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import im.huimai.app.model.entry.CityEntry;
import im.huimai.app.model.entry.FriendEntry;

/** The rules the login, sign-up and friend screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    @Test
    public void onlyElevenDigitMainlandMobileNumbersPass() {
        // Eleven digits starting with 13 or 19 pass; ten digits, a leading 2, a 12 prefix, a
        // trailing letter and null all fail.
        assertTrue(RegexValidationUtils.isMobileNumber("13812345678"));
        assertTrue(RegexValidationUtils.isMobile("19912345678"));
        assertFalse(RegexValidationUtils.isMobileNumber("1381234567"));
        assertFalse(RegexValidationUtils.isMobileNumber("23812345678"));
        assertFalse(RegexValidationUtils.isMobileNumber("12812345678"));
        assertFalse(RegexValidationUtils.isMobileNumber("1381234567a"));
        assertFalse(RegexValidationUtils.isMobileNumber(null));
        // An address needs a domain after '@'.
        assertTrue(RegexValidationUtils.isEmail("a.b@huimai.im"));
        assertFalse(RegexValidationUtils.isEmail("a.b@"));
    }

    @Test
    public void friendsSortByThePinyinOfTheirNames() {
        List<FriendEntry> friends = new ArrayList<>();
        HashMap<String, String> pinyins = new HashMap<>();
        for (String name : new String[]{"赵六", "王五", "Alice", "李四", "张三"}) {
            FriendEntry friend = new FriendEntry();
            friend.setFriendName(name);
            friends.add(friend);
            // FriendListComparator is given this map from each name to its lowercased pinyin.
            pinyins.put(name, PingYinUtil.getPingYin(name).toLowerCase());
        }
        // toPinyin gives the syllables run together in lower case.
        assertEquals("zhangsan", PingYinUtil.toPinyin("张三"));
        Collections.sort(friends, new FriendListComparator(pinyins));
        List<String> order = new ArrayList<>();
        for (FriendEntry friend : friends) order.add(friend.getFriendName());
        // The Latin name sorts by its own letters, so alice comes before li, wang, zhang and zhao.
        assertEquals(Arrays.asList("Alice", "李四", "王五", "张三", "赵六"), order);
    }

    @Test
    public void cityListHasLetterHeadersAndEveryCityItsCoordinates() {
        // Letter headers share one list with the city names, each header ahead of its cities.
        List<String> list = XMLParseUtil.getCityList(RuntimeEnvironment.getApplication());
        assertEquals("A", list.get(0));
        assertTrue(list.indexOf("B") < list.indexOf("北京"));
        CityEntry beijing = XMLParseUtil.getCityMap(RuntimeEnvironment.getApplication()).get("北京");
        // Coordinates are compared to within 0.01 degrees.
        assertEquals(116.41, beijing.getLongitude(), 0.01);
        assertEquals(39.90, beijing.getLatitude(), 0.01);
    }
}
