/*
 * Supplies a view pager with a fixed list of fragments and a title for each tab. The page count
 * and the pages come straight from the list given at construction. Titles come from string
 * resources for positions 0 to 3, and every later position gets a plain "Tab".
 */
package com.callebex.gameselect;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.gameaccelerater.R;

import java.util.List;

public class GameListFragmentAdapter extends FragmentPagerAdapter {
    List<? extends Fragment> fragments;
    public GameListFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                // Titles are read through the application context, so no activity is needed; a
                // fifth page at position 4 falls through to the default title.
                return CallebexApplication.appContext.getString(R.string.hot_game);
            case 1:
                return CallebexApplication.appContext.getString(R.string.domestic_game);
            case 2:
                return CallebexApplication.appContext.getString(R.string.foreign_game);
            case 3:
                return CallebexApplication.appContext.getString(R.string.yule);
            default:
                return "Tab";
        }
    }
}
