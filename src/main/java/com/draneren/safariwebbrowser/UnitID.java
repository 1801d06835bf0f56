/*
 * Three static getters each return a fixed placement ID string, one each for banner, interstitial
 * and native placements.
 */
package com.draneren.safariwebbrowser;

public class UnitID {

    public static String getBannerID() {
        return "YOUR_BANNER_PLACEMENT_ID";
    }

    public static String getInterID() {
        return "YOUR_INTERSTITIAL_PLACEMENT_ID";
    }

    public static String getNativeID() {
        return "YOUR_NATIVE_PLACEMENT_ID";
    }

}
