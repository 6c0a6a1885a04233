/*
 * Builds its whole layout in code: a white tab bar 44dp high, a 1px divider, and a container that
 * stacks the content, a mask and a popup frame. setDropDownMenu fills the tabs and the popup with
 * one menu per tab, in the same order, so tab i and popup child i line up. Opening a menu shows
 * only its popup child. mCurrentTab tracks the open tab, with -1 for none, and drives the tab
 * colours.
 */
package widget.dropdownmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvitra.jiamitem.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A row of tabs over a content view. A tap on a tab drops its menu over the content with a dimmed
 * mask; a second tap, a tap on the mask or closeMenu() folds it up.
 * Each menu comes from one map of setDropDownMenu: "type_value" is either a View (a custom panel
 * that handles its own taps) or a List of items shown as a single-choice list, checked at
 * "type_position". A pick in such a list sets the tab text, closes the menu and goes to the
 * default listener (String items) or the custom listener (other items).
 */
public class DropDownMenu extends LinearLayout {

    public interface OnDefultMenuSelectListener {
        void onSelectDefaultMenu(int index, int currentPos, String str);
    }

    public interface OnCustomMenuSelectListener<T> {
        void onSelectCustomMenu(int index, int currentPos, T data);
    }

    private final LinearLayout mTabBar;
    private final FrameLayout mContainer;
    private final View mMask;
    private final FrameLayout mPopup;
    private final List<TextView> mTabs = new ArrayList<>();
    /**
     * -1 means no menu is open; the tab toggle and isShowing read it.
     */
    private int mCurrentTab = -1;
    private OnDefultMenuSelectListener mDefaultListener;
    /**
     * Raw type, so items of any type can be passed to it as they are.
     */
    private OnCustomMenuSelectListener mCustomListener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabBar = new LinearLayout(context);
        mTabBar.setBackgroundColor(Color.WHITE);
        addView(mTabBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        View line = new View(context);
        line.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_gray));
        // The divider is 1 raw pixel high, not scaled by density.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        mContainer = new FrameLayout(context);
        // Zero height with weight 1 lets the container take all the height below the tab bar and
        // divider.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mMask = new View(context);
        mMask.setBackgroundColor(ContextCompat.getColor(context, R.color.mask_bg));
        // Mask and popup start hidden and join the container only in setDropDownMenu.
        mMask.setVisibility(GONE);
        mMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        mPopup = new FrameLayout(context);
        mPopup.setVisibility(GONE);
    }

    public void addMenuSelectListener(OnDefultMenuSelectListener listener) {
        mDefaultListener = listener;
    }

    public void addMenuSelectListener(OnCustomMenuSelectListener listener) {
        mCustomListener = listener;
    }

    public void setDropDownMenu(List<String> tabTexts, List<HashMap<String, Object>> viewDatas, View contentView) {
        // The order matters: in a FrameLayout later children draw on top, so the mask covers the
        // content and the popup sits above the mask at the top edge.
        mContainer.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer.addView(mMask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer.addView(mPopup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // viewDatas.get(i) is read for each tab, so viewDatas needs at least as many entries as
        // tabTexts.
        for (int i = 0; i < tabTexts.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open tab folds it; tapping another tab switches straight to its
                    // menu.
                    if (mCurrentTab == index) {
                        closeMenu();
                    } else {
                        openMenu(index);
                    }
                }
            });
            mTabs.add(tab);
            mTabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            setTabText(i, tabTexts.get(i));
            // Menus are added in tab order, so popup child i belongs to tab i, which openMenu
            // relies on.
            View menu = menuView(i, viewDatas.get(i));
            menu.setVisibility(GONE);
            mPopup.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Resets mCurrentTab to -1 and gives every tab the unselected colour.
        closeMenu();
    }

    private View menuView(final int index, HashMap<String, Object> data) {
        Object value = data.get("type_value");
        if (value instanceof View) {
            return (View) value;
        }
        // Any value that is not a View is cast to List; another type throws a ClassCastException
        // here.
        final List<?> items = (List<?>) value;
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            // Row text is String.valueOf(item), so custom items show their toString().
            names.add(String.valueOf(item));
        }
        ListView list = new ListView(getContext());
        list.setBackgroundColor(Color.WHITE);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        Object position = data.get("type_position");
        // A missing or non-Integer "type_position" checks the first row.
        list.setItemChecked(position instanceof Integer ? (Integer) position : 0, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = items.get(position);
                // The menu is closed before the listeners run, so they see it already folded; the
                // tab then shows the picked row's text.
                closeMenu();
                setTabText(index, String.valueOf(item));
                // A String item goes only to the default listener and any other item only to the
                // custom one; if that listener is unset, the pick is not reported.
                if (item instanceof String) {
                    if (mDefaultListener != null) {
                        mDefaultListener.onSelectDefaultMenu(index, position, (String) item);
                    }
                } else if (mCustomListener != null) {
                    mCustomListener.onSelectCustomMenu(index, position, item);
                }
            }
        });
        return list;
    }

    private void openMenu(int index) {
        // Matches popup children to the tab index by position, hiding every menu except the chosen
        // one.
        for (int i = 0; i < mPopup.getChildCount(); i++) {
            mPopup.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        mPopup.setVisibility(VISIBLE);
        mMask.setVisibility(VISIBLE);
        mCurrentTab = index;
        colorTabs();
    }

    public void closeMenu() {
        mPopup.setVisibility(GONE);
        mMask.setVisibility(GONE);
        mCurrentTab = -1;
        colorTabs();
    }

    public boolean isShowing() {
        return mCurrentTab != -1;
    }

    public void setTabText(int index, String text) {
        // The arrow is appended here, so "价格" shows as "价格 ▾".
        mTabs.get(index).setText(text + " ▾");
    }

    private void colorTabs() {
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setTextColor(ContextCompat.getColor(getContext(),
                    i == mCurrentTab ? R.color.maincolor : R.color.black3));
        }
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 44dp at density 2.75 is 121.0, plus 0.5 is 121.5, cast to
        // 121.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
