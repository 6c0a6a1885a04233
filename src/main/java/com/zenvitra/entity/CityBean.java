package com.zenvitra.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvitra.baselib.bean.DataBean;

/**
 * 城市: value is the city code, name the city name (both from DataBean). The city picker adds the
 * pinyin spelling, the initial and letter/hot rows on the client.
 */
public class CityBean extends DataBean implements MultiItemEntity {

    public static final int TYPE_LETTER = 1;
    public static final int TYPE_CITY = 2;
    public static final int TYPE_HOT = 3;

    private String spelling;
    private String firstLetter;
    private boolean hot;
    private boolean letter;

    public CityBean() {
    }

    /**
     * A letter header row of the city picker, e.g. "B" or "热门城市".
     */
    public CityBean(String letter) {
        this.firstLetter = letter;
        this.letter = true;
    }

    public String getSpelling() {
        return spelling;
    }

    public void setSpelling(String spelling) {
        this.spelling = spelling;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    @Override
    public int getItemType() {
        return letter ? TYPE_LETTER : hot ? TYPE_HOT : TYPE_CITY;
    }
}
