/*
 * Shows a fast-scrollable city picker whose rows all come from one list: a "now" header, the saved
 * current city's name, then the entries parsed from the city XML. The inner adapter renders
 * entries equal to "now" or to a single index letter as section headers and every other entry as a
 * tappable city row. The same letter string backs the side index through getSections and
 * getPositionForSection. Tapping a city saves its entry through LocalDataManager, clears the
 * need-show-location flag if it is set, returns RESULT_OK and finishes.
 */
package im.huimai.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.model.entry.CityEntry;
import im.huimai.app.ui.IndexableListView;
import im.huimai.app.util.XMLParseUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends BaseFragmentActivity {
    private static final String pageTitle = "选择城市";

    private List<String> cityList;
    private IndexableListView cityListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);

        // "now" marks the current-city section header
        cityList = new ArrayList<>();
        cityList.add("now");
        // Index 1 holds the current city's name, so it renders as an ordinary row under the "当前城市"
        // header, and tapping it saves that city again.
        cityList.add(LocalDataManager.getCityEntry().getCityName());
        cityList.addAll(XMLParseUtil.getCityList(getApplicationContext()));
        // 布局设置
        cityListView = (IndexableListView) findViewById(R.id.lv_city);
        cityListView.setAdapter(new CityAdapter(SelectCityActivity.this, cityList));

        cityListView.setFastScrollEnabled(true);

    }

    class CityAdapter extends BaseAdapter implements SectionIndexer {
        /**
         * Index 0 is "#", the hot-cities header, so section numbers follow this string: section 1
         * is "A" and section 26 is "Z".
         */
        private String sectionLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        List<String> cities;
        private Context context;

        public CityAdapter(Context context, List<String> cities) {
            super();
            this.cities = cities;
            this.context = context;
        }

        @Override
        public int getPositionForSection(int section) {
            // Falls back letter by letter toward "#" when the requested letter has no header in
            // the list. For example, asking for section 3 ("C") with no "C" entry tries "B", then
            // "A", then "#", and returns the first list index whose entry matches.
            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < cities.size(); j++) {
                    if (cities.get(j).equals(String.valueOf(sectionLetters.charAt(i)))) {
                        return j;
                    }
                }
            }
            // Reached only when not even "#" is in the list; position 0 is the "now" header.
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            // One single-character string per letter, in the same order as the section indexes
            // that getPositionForSection receives.
            String[] sections = new String[sectionLetters.length()];
            for (int i = 0; i < sectionLetters.length(); i++)
                sections[i] = String.valueOf(sectionLetters.charAt(i));
            return sections;
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Because getViewTypeCount returns 2, the list only hands back a recycled view
            // inflated for the same type, so each getTag cast below matches its holder class.
            if (getItemViewType(i) == TYPE_SECTION) {
                SectionHolder sectionHolder;
                if (view == null) {
                    sectionHolder = new SectionHolder();
                    TextView section = (TextView) LayoutInflater.from(context).inflate(R.layout.item_section, viewGroup, false);
                    sectionHolder.label = section;
                    section.setTag(sectionHolder);
                    view = section;
                } else {
                    sectionHolder = (SectionHolder) view.getTag();
                }
                // Header entries are keys rather than labels: "#" and "now" map to fixed Chinese
                // titles, and letters are shown as they are.
                if (cities.get(i).equals("#")) { // 热门城市部分
                    sectionHolder.label.setText("热门城市");
                } else if (cities.get(i).equals("now")) {
                    sectionHolder.label.setText("当前城市");
                } else {
                    sectionHolder.label.setText(cities.get(i));
                }
            } else {
                ViewHolder viewHolder;
                if (view == null) {
                    viewHolder = new ViewHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.item_city, viewGroup, false);
                    TextView nameText = (TextView) view.findViewById(R.id.tv_city_name);
                    viewHolder.nameText = nameText;
                    viewHolder.divider = view.findViewById(R.id.divider);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }

                viewHolder.nameText.setText(cities.get(i));
                // The listener is replaced on every bind and reads cities.get(i) at click time,
                // using the position this row was last bound to.
                viewHolder.nameText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The lookup is by display name, so a city's entry is found only when its
                        // name matches a key in the parsed map exactly.
                        CityEntry entry = XMLParseUtil.getCityMap(getApplicationContext()).get(cities.get(i));
                        if (entry != null) {
                            LocalDataManager.saveCityEntry(entry);
                        } else {
                            // Names absent from the map, such as a current city that is not in the
                            // XML, are still saved with zero latitude and longitude and region
                            // code 0, so the choice persists.
                            CityEntry cityEntry = new CityEntry();
                            cityEntry.setCityName(cities.get(i));
                            cityEntry.setLatitude(0.0);
                            cityEntry.setLongitude(0.0);
                            cityEntry.setRegionCode(0);
                            LocalDataManager.saveCityEntry(cityEntry);
                        }
                        if (LocalDataManager.isNeedShowLocation()) {
                            LocalDataManager.clearNeedShowLocation();
                        }
                        setResult(RESULT_OK);
                        finish();
                    }

                });
                // The divider shows only when another city row follows; it is hidden before the
                // next letter header and on the last row, so a row followed by "B" gets no
                // divider.
                if (i != cityList.size() - 1 && !isSectionLetter(cityList.get(i + 1))) {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.divider.setVisibility(View.GONE);
                }
            }
            return view;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_SECTION = 1;

        @Override
        public int getItemViewType(int position) {
            // "now" counts as a header together with the index letters, which makes both render
            // through the section layout.
            return isSectionLetter((String) getItem(position)) || isCurrentCity((String) getItem(position)) ? TYPE_SECTION : TYPE_ITEM;
        }


        class ViewHolder {
            TextView nameText;
            View divider;
        }

        class SectionHolder {
            TextView label;
        }

        private boolean isSectionLetter(String city) {
            for (int i = 0; i < sectionLetters.length(); i++) {
                // An exact, case-sensitive match of the whole string, so "A" is a header while "a"
                // or "Ab" is treated as a city.
                if (city.equals(String.valueOf(sectionLetters.charAt(i)))) {
                    return true;
                }
            }
            return false;
        }

        private boolean isCurrentCity(String city) {
            return city.equals("now");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.b(this);
        MobclickAgent.a(pageTitle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.a(this);
        MobclickAgent.b(pageTitle);
    }
}
