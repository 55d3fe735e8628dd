/*
 * Works out how many pages a ViewPager2 picture picker shows and supplies one
 * SelectPicturePagerFragment per page. calculateCount lists 76 picture entries, then adds up to
 * five cross-marketing tiles when neither premium flag is set, the remote cross flag is on, and
 * the promoted package is not installed. The page count is the entry total divided by six, rounded
 * up. The count is cached in mPageCount and changes only in the constructor and in notifyChanges,
 * so getItemCount stays fixed between those calls.
 */
package com.dorromex.gamesforkids.painting.cars.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.firebase.ConfigSingleton;
import com.dorromex.gamesforkids.painting.cars.fragment.SelectPicturePagerFragment;
import com.dorromex.gamesforkids.painting.cars.utility.Preferences;

import java.util.ArrayList;

import static com.dorromex.gamesforkids.painting.cars.fragment.SelectPicturePagerFragment.CROSS_MARKETING_IMG_ARRAY;
import static com.dorromex.gamesforkids.painting.cars.fragment.SelectPicturePagerFragment.CROSS_MARKETING_PACKAGE_ARRAY;
import static com.dorromex.gamesforkids.painting.cars.fragment.SelectPicturePagerFragment.CROSS_MARKETING_URL_ARRAY;

/**
 * Pager adapter whose item count is the number of six-entry pages, not the number of pictures.
 */
public class SelectPictureAdapter extends FragmentStateAdapter {
    /**
     * Read by calculateCount for Preferences and package lookups, so it is assigned in the
     * constructor before the first count.
     */
    private Context mContext;
    /**
     * Cached page count returned by getItemCount; it goes stale until notifyChanges runs again.
     */
    private int mPageCount;

    public SelectPictureAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, Context context) {
        super(fragmentManager, lifecycle);
        mContext = context;
        // Must follow the mContext assignment, because calculateCount reads the context.
        mPageCount = calculateCount();
    }

    @Override
    public int getItemCount() {
        // Returns the cached value, so this does no Preferences or package lookups itself.
        return mPageCount;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Gets only the page index, from 0 to mPageCount minus one; the entry list built in
        // calculateCount is not passed to the fragment.
        return SelectPicturePagerFragment.newInstance(position);
    }

    /**
     * Call this when the purchase flags, the remote cross setting or the installed packages may
     * have changed, since nothing else refreshes mPageCount.
     */
    public void notifyChanges() {
        // The count is recomputed before the notify call so that ViewPager2 reads the new
        // getItemCount when it rebinds.
        mPageCount = calculateCount();
        notifyDataSetChanged();
    }

    /**
     * Only the size of the list built here affects the result; the entries' drawables and URLs are
     * not read in this method. The list is rebuilt from scratch on each call, so repeated calls
     * give the same count when the inputs have not changed.
     */
    private int calculateCount() {
        int count;
        ArrayList<SmallObject> smallObjectArrayList = new ArrayList<>();

        // Picture entries carry their own index as drawableNumber, with crossMarketing false and
        // no URL; there are 76 of them, numbered 0 to 75.
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_0, 0, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_1, 1, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_2, 2, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_3, 3, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_4, 4, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_5, 5, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_6, 6, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_7, 7, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_8, 8, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_9, 9, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_10, 10, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_11, 11, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_12, 12, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_13, 13, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_14, 14, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_15, 15, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_16, 16, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_17, 17, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_18, 18, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_19, 19, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_20, 20, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_21, 21, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_22, 22, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_23, 23, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_24, 24, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_25, 25, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_26, 26, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_27, 27, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_28, 28, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_29, 29, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_30, 30, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_31, 31, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_32, 32, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_33, 33, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_34, 34, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_35, 35, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_36, 36, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_37, 37, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_38, 38, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_39, 39, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_40, 40, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_41, 41, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_42, 42, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_43, 43, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_44, 44, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_45, 45, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_46, 46, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_47, 47, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_48, 48, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_49, 49, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_50, 50, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_51, 51, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_52, 52, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_53, 53, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_54, 54, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_55, 55, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_56, 56, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_57, 57, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_58, 58, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_59, 59, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_60, 60, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_61, 61, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_62, 62, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_63, 63, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_64, 64, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_65, 65, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_66, 66, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_67, 67, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_68, 68, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_69, 69, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_70, 70, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_71, 71, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_72, 72, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_73, 73, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_74, 74, false, null));
        smallObjectArrayList.add(new SmallObject(R.drawable.small_picture_75, 75, false, null));

        Preferences preferences = new Preferences(mContext);
        // Either premium flag alone suppresses every cross-marketing tile, leaving the base 76
        // entries and 13 pages.
        if (!preferences.isPremiumAllInOne() && !preferences.isPremiumRemoveAds()) {
            if(ConfigSingleton.getInstance().isCrossOn()) {
                // Insert a cross-marketing tile every 12 entries for each promoted app not yet installed
                int indexCount = 11;
                // A promoted app that is already installed adds no tile, and indexCount does not
                // advance, so the next tile takes the slot this one would have used.
                if (!isPackageInstalled(CROSS_MARKETING_PACKAGE_ARRAY[0], mContext)) {
                    // The list falls back to appending only when it holds no more entries than
                    // indexCount. With 76 pictures and indexCount at most 59, each tile lands at
                    // its index.
                    if (smallObjectArrayList.size() > indexCount) {
                        // Inserting at index 11 shifts every later picture right by one, which is
                        // why the next slot is 23 and not 22: 11 pictures then sit between
                        // consecutive tiles.
                        smallObjectArrayList.add(indexCount, new SmallObject(CROSS_MARKETING_IMG_ARRAY[0], -1, true, CROSS_MARKETING_URL_ARRAY[0]));
                    } else {
                        smallObjectArrayList.add(new SmallObject(CROSS_MARKETING_IMG_ARRAY[0], -1, true, CROSS_MARKETING_URL_ARRAY[0]));
                    }
                    // The step of 12 counts the tile just inserted plus the 11 pictures that
                    // follow it.
                    indexCount = indexCount + 12;
                }
                // If the first tile was skipped, indexCount is still 11 here, so this tile takes
                // that first slot instead.
                if (!isPackageInstalled(CROSS_MARKETING_PACKAGE_ARRAY[1], mContext)) {
                    if (smallObjectArrayList.size() > indexCount) {
                        smallObjectArrayList.add(indexCount, new SmallObject(CROSS_MARKETING_IMG_ARRAY[1], -1, true, CROSS_MARKETING_URL_ARRAY[1]));
                    } else {
                        smallObjectArrayList.add(new SmallObject(CROSS_MARKETING_IMG_ARRAY[1], -1, true, CROSS_MARKETING_URL_ARRAY[1]));
                    }
                    indexCount = indexCount + 12;
                }
                if (!isPackageInstalled(CROSS_MARKETING_PACKAGE_ARRAY[2], mContext)) {
                    if (smallObjectArrayList.size() > indexCount) {
                        smallObjectArrayList.add(indexCount, new SmallObject(CROSS_MARKETING_IMG_ARRAY[2], -1, true, CROSS_MARKETING_URL_ARRAY[2]));
                    } else {
                        smallObjectArrayList.add(new SmallObject(CROSS_MARKETING_IMG_ARRAY[2], -1, true, CROSS_MARKETING_URL_ARRAY[2]));
                    }
                    indexCount = indexCount + 12;
                }
                if (!isPackageInstalled(CROSS_MARKETING_PACKAGE_ARRAY[3], mContext)) {
                    if (smallObjectArrayList.size() > indexCount) {
                        smallObjectArrayList.add(indexCount, new SmallObject(CROSS_MARKETING_IMG_ARRAY[3], -1, true, CROSS_MARKETING_URL_ARRAY[3]));
                    } else {
                        smallObjectArrayList.add(new SmallObject(CROSS_MARKETING_IMG_ARRAY[3], -1, true, CROSS_MARKETING_URL_ARRAY[3]));
                    }
                    indexCount = indexCount + 12;
                }
                // The last tile does not advance indexCount, because no tile follows it.
                if (!isPackageInstalled(CROSS_MARKETING_PACKAGE_ARRAY[4], mContext)) {
                    if (smallObjectArrayList.size() > indexCount) {
                        smallObjectArrayList.add(indexCount, new SmallObject(CROSS_MARKETING_IMG_ARRAY[4], -1, true, CROSS_MARKETING_URL_ARRAY[4]));
                    } else {
                        smallObjectArrayList.add(new SmallObject(CROSS_MARKETING_IMG_ARRAY[4], -1, true, CROSS_MARKETING_URL_ARRAY[4]));
                    }
                }
            }
        }

        // Six pictures per page
        count = smallObjectArrayList.size() / 6;
        // Rounds up so a partly filled last page still gets a page. For example, 76 entries give
        // 12 full pages, remainder 4, so 13 pages; all five tiles give 81 entries, 13 full pages,
        // remainder 3, so 14 pages.
        if (smallObjectArrayList.size() % 6 > 0) {
            count ++;
        }
        return count;
    }

    /**
     * Reports whether the package is known to the PackageManager. A false result makes the caller
     * insert a tile.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        // A null context counts as not installed, so the tile for that package is still added.
        if(context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws when the package is not found; reaching the return means the
            // lookup succeeded.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            Log.e("SelectPicture","error: " + e.toString());
            return false;
        }
    }

    /**
     * An inner, non-static entry for one grid cell, either a picture or a cross-marketing tile.
     * Pictures use their index, false and a null URL. Tiles use -1, true and the URL array entry
     * with the same index as the package.
     */
    class SmallObject {
        public int mDrawable;
        public boolean mCrossMarketing;
        public int mDrawableNumber;
        public String mMarketingURL;

        public SmallObject(int drawable, int drawableNumber, boolean crossMarketing, String marketingURL) {
            mDrawable = drawable;
            mCrossMarketing = crossMarketing;
            mDrawableNumber = drawableNumber;
            mMarketingURL = marketingURL;
        }
    }
}
