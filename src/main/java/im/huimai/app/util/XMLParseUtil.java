/*
 * Parses the city XML once, lazily, into two static fields, which the getters then share. Each
 * getter calls the synchronized parse first. getCityList returns a fresh copy each time, while
 * getCityMap returns the one shared map.
 */
package im.huimai.app.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import im.huimai.app.R;
import im.huimai.app.model.entry.CityEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the city list res/xml/cities.xml: groups of cities under the first letter of their pinyin.
 */
public class XMLParseUtil {
    private static List<String> cityList;
    private static Map<String, CityEntry> cityMap;

    /** Each group's letter followed by the names of its cities, in file order. */
    public static List<String> getCityList(Context context) {
        parse(context);
        return new ArrayList<>(cityList);
    }

    /** Every city by its name. */
    public static Map<String, CityEntry> getCityMap(Context context) {
        parse(context);
        return cityMap;
    }

    private static synchronized void parse(Context context) {
        // cityList is assigned last, so a non-null list means the map is ready too.
        if (cityList != null) return;
        List<String> list = new ArrayList<>();
        Map<String, CityEntry> map = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(R.xml.cities);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("group".equals(parser.getName())) {
                    // Letters and city names share one list; each group's letter comes before its
                    // cities, so a caller tells headers from cities by content.
                    list.add(parser.getAttributeValue(null, "letter"));
                } else if ("city".equals(parser.getName())) {
                    CityEntry city = new CityEntry();
                    city.setCityName(parser.getAttributeValue(null, "name"));
                    // A missing or non-numeric coordinate or region makes parsing throw; this is
                    // wrapped below.
                    city.setLongitude(Double.parseDouble(parser.getAttributeValue(null, "longitude")));
                    city.setLatitude(Double.parseDouble(parser.getAttributeValue(null, "latitude")));
                    city.setRegionCode(Integer.parseInt(parser.getAttributeValue(null, "region")));
                    list.add(city.getCityName());
                    // A repeated name replaces the earlier entry in the map but stays in the list
                    // twice.
                    map.put(city.getCityName(), city);
                }
            }
        } catch (Exception e) {
            // Nothing is stored on failure, so the next call parses again.
            throw new IllegalStateException("res/xml/cities.xml can't be read", e);
        } finally {
            parser.close();
        }
        // The fields are set only after the whole file has been read.
        cityMap = map;
        cityList = list;
    }
}
