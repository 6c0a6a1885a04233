// Stand-in data for the AMap servers that can't be had here: the small place list that the input tips
// (Inputtips) search and that the location stand-in (AMapLocationClient) names a position's city from.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public final class Places {

    public static final class Place {
        public final String name, province, city, area, address, adcode, cityCode;
        public final LatLonPoint point;

        Place(String name, String province, String city, String area, String address, String adcode,
              String cityCode, double lat, double lon) {
            this.name = name;
            this.province = province;
            this.city = city;
            this.area = area;
            this.address = address;
            this.adcode = adcode;
            this.cityCode = cityCode;
            this.point = new LatLonPoint(lat, lon);
        }

        /** As AMap writes it: province, city and district, with a municipality named once. */
        public String district() {
            return (province.equals(city) ? "" : province) + city + area;
        }

        /** city is a name ("杭州" or "杭州市"), a city code ("0571") or an adcode. */
        boolean isIn(String city) {
            return this.city.startsWith(city) || city.equals(cityCode) || city.equals(adcode);
        }

        Tip toTip() {
            return new Tip(name, district(), address, point);
        }
    }

    public static final Place[] ALL = {
            new Place("武林广场", "浙江省", "杭州市", "拱墅区", "延安路与体育场路交叉口", "330105", "0571", 30.2722, 120.1633),
            new Place("杭州东站", "浙江省", "杭州市", "上城区", "天城路1号", "330102", "0571", 30.2908, 120.2126),
            new Place("西溪湿地", "浙江省", "杭州市", "西湖区", "天目山路518号", "330106", "0571", 30.2700, 120.0700),
            new Place("人民广场", "上海市", "上海市", "黄浦区", "人民大道120号", "310101", "021", 31.2317, 121.4752),
            new Place("上海虹桥站", "上海市", "上海市", "闵行区", "申贵路1500号", "310112", "021", 31.1948, 121.3202),
            new Place("陆家嘴", "上海市", "上海市", "浦东新区", "陆家嘴环路", "310115", "021", 31.2397, 121.4998),
            new Place("天安门广场", "北京市", "北京市", "东城区", "东长安街", "110101", "010", 39.9037, 116.3976),
            new Place("北京南站", "北京市", "北京市", "丰台区", "永外大街车站路12号", "110106", "010", 39.8652, 116.3786),
            new Place("中关村", "北京市", "北京市", "海淀区", "中关村大街", "110108", "010", 39.9834, 116.3160),
            new Place("广州塔", "广东省", "广州市", "海珠区", "阅江西路222号", "440105", "020", 23.1064, 113.3245),
            new Place("广州南站", "广东省", "广州市", "番禺区", "南站北路", "440113", "020", 22.9889, 113.2693),
            new Place("深圳北站", "广东省", "深圳市", "龙华区", "致远中路28号", "440309", "0755", 22.6094, 114.0290),
            new Place("世界之窗", "广东省", "深圳市", "南山区", "深南大道9037号", "440305", "0755", 22.5346, 113.9735),
    };

    /** The listed place nearest to point within maxMetres, or null. */
    public static Place nearest(LatLonPoint point, float maxMetres) {
        Place best = null;
        for (Place p : ALL) {
            float d = p.point.distanceTo(point);
            if (d <= maxMetres && (best == null || d < best.point.distanceTo(point))) {
                best = p;
            }
        }
        return best;
    }
}
