/*
 * Holds data about one promoted app: a store URL, an icon URL, a package name, a display name and
 * an icon resource id. It has no behavior beyond getters and setters. The no-argument constructor
 * leaves every string null and the resource id at 0.
 */
package com.dorromex.gamesforkids.painting.cars.dialog;

public class CrossMarketingEntity {
    private String mStoreUrl;
    private String mIconUrl;
    private String mPackageName;
    private String mName;
    /**
     * A drawable resource id, where 0 means none. The no-argument and four-argument constructors
     * both leave it at 0.
     */
    private int mIconRes;

    public CrossMarketingEntity() {
        mStoreUrl = null;
        mIconUrl = null;
        mPackageName = null;
        mName = null;
        mIconRes = 0;
    }

    /**
     * Suits an icon that comes only from iconUrl, since mIconRes is left at 0.
     */
    public CrossMarketingEntity(String storeUrl, String iconUrl, String pkgName, String name) {
        mStoreUrl = storeUrl;
        mIconUrl = iconUrl;
        mPackageName = pkgName;
        mName = name;
        mIconRes = 0;
    }

    /**
     * The only constructor that sets a local icon resource together with the URLs.
     */
    public CrossMarketingEntity(String storeUrl, String iconUrl, String pkgName, String name, int iconRes) {
        mStoreUrl = storeUrl;
        mIconUrl = iconUrl;
        mPackageName = pkgName;
        mName = name;
        mIconRes = iconRes;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setStoreUrl(String storeUrl) {
        mStoreUrl = storeUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getStoreUrl() {
        return mStoreUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public void setIconRes(int iconRes) {
        mIconRes = iconRes;
    }
}
