// Stand-in data for the city picker (not served by any registry): a small province/city/district table.
package com.lljjcoder.citywheel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class RegionTable {
    // province, city, districts...
    private static final String[][] ROWS = {
            {"江苏", "无锡", "滨湖区", "梁溪区"},
            {"江苏", "南京", "玄武区", "鼓楼区"},
            {"浙江", "杭州", "西湖区", "上城区"},
            {"北京", "北京", "海淀区", "朝阳区"},
    };

    private RegionTable() {
    }

    static String[] provinces() {
        List<String> out = new ArrayList<>();
        for (String[] r : ROWS) {
            if (!out.contains(r[0])) out.add(r[0]);
        }
        return out.toArray(new String[0]);
    }

    static String[] cities(String province) {
        List<String> out = new ArrayList<>();
        for (String[] r : ROWS) {
            if (r[0].equals(province)) out.add(r[1]);
        }
        return out.toArray(new String[0]);
    }

    /**
     * Only these four cities have districts here; any other pair gives an empty array, unlike the
     * library's picker, which carries data for the whole country.
     */
    static String[] districts(String province, String city) {
        for (String[] r : ROWS) {
            if (r[0].equals(province) && r[1].equals(city)) return Arrays.copyOfRange(r, 2, r.length);
        }
        return new String[0];
    }
}
