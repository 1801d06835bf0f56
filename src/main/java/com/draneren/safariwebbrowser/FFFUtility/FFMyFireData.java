/*
 * Carries eighteen string values, from admob_app_id through vpn_status, and hands them back
 * unchanged through the fields, getters, setters or the full constructor. Nothing is parsed,
 * trimmed or checked, so any text, null included, can be stored and read back. No method depends
 * on another: each getter and setter touches only its own field.
 */
package com.draneren.safariwebbrowser.FFFUtility;

/**
 * Plain holder of string settings with public fields plus getters and setters, and both paths read
 * and write the same field. Ids start as empty text, while status and vpn_status start as "0".
 */
public class FFMyFireData {

	/**
	 * Starts empty. setAdmob_app_id stores whatever it gets, null included, so readers cannot
	 * assume a non-null value once it has been set.
	 */
	public String admob_app_id="";
    public String getAdmob_app_id() {
        return admob_app_id;
    }

    /**
     * Sets the admob_app_id.
     *
     * @param admob_app_id the new admob_app_id
     */
    public void setAdmob_app_id(String admob_app_id) {
        this.admob_app_id = admob_app_id;
    }

    /**
     * Changes are seen only by later reads; nothing is notified when a setter runs.
     */
    public String admob_banner_id="";



    /**
     * Gets the admob_banner_id.
     *
     * @return the admob_banner_id
     */
    public String getAdmob_banner_id() {
        return admob_banner_id;
    }

    /**
     * Sets the admob_banner_id.
     *
     * @param admob_banner_id the new admob_banner_id
     */
    public void setAdmob_banner_id(String admob_banner_id) {
        this.admob_banner_id = admob_banner_id;
    }

    public String admob_interstitial_id="";



    /**
     * Gets the admob_interstitial_id.
     *
     * @return the admob_interstitial_id
     */
    public String getAdmob_interstitial_id() {
        return admob_interstitial_id;
    }

    /**
     * Sets the admob_interstitial_id.
     *
     * @param admob_interstitial_id the new admob_interstitial_id
     */
    public void setAdmob_interstitial_id(String admob_interstitial_id) {
        this.admob_interstitial_id = admob_interstitial_id;
    }

    public String admob_native_id="";


    /**
     * Gets the admob_native_id.
     *
     * @return the admob_native_id
     */
    public String getAdmob_native_id() {
        return admob_native_id;
    }

    /**
     * Sets the admob_native_id.
     *
     * @param admob_native_id the new admob_native_id
     */
    public void setAdmob_native_id(String admob_native_id) {
        this.admob_native_id = admob_native_id;
    }

    public String admob_open_id="";



    /**
     * Gets the admob_open_id.
     *
     * @return the admob_open_id
     */
    public String getAdmob_open_id() {
        return admob_open_id;
    }

    /**
     * Sets the admob_open_id.
     *
     * @param admob_open_id the new admob_open_id
     */
    public void setAdmob_open_id(String admob_open_id) {
        this.admob_open_id = admob_open_id;
    }

    /**
     * Three separate slots with the same empty default. Each keeps its own value and none falls
     * back to another.
     */
    public String admob_qureka_ads="";
    public String getAdmob_qureka_ads() {
        return admob_qureka_ads;
    }

    public void setAdmob_qureka_ads(String admob_qureka_ads) {
        this.admob_qureka_ads = admob_qureka_ads;
    }

    public String admob_qureka_ads_2="";
    public String getAdmob_qureka_ads_2() {
        return admob_qureka_ads_2;
    }

    public void setAdmob_qureka_ads_2(String admob_qureka_ads_2) {
        this.admob_qureka_ads_2 = admob_qureka_ads_2;
    }
    public String admob_qureka_ads_3="";
    public String getAdmob_qureka_ads_3() {
        return admob_qureka_ads_3;
    }

    public void setAdmob_qureka_ads_3(String admob_qureka_ads_3) {
        this.admob_qureka_ads_3 = admob_qureka_ads_3;
    }

    /**
     * Held apart from admob_app_id; writing one does not change the other.
     */
    public String app_id="";
    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }
    /**
     * Kept as text, not a boolean, so any flag meaning is left to whoever reads it.
     */
    public String direct_open="";
    public String getDirect_open() {
        return direct_open;
    }

    public void setDirect_open(String direct_open) {
        this.direct_open = direct_open;
    }

    /**
     * The four facebook_* fields start empty like the admob_* ones, so an unset id reads as empty
     * text unless null was stored.
     */
    public String facebook_banner_id="";
    public String getFacebook_banner_id() {
        return facebook_banner_id;
    }

    public void setFacebook_banner_id(String facebook_banner_id) {
        this.facebook_banner_id = facebook_banner_id;
    }

    public String facebook_interstitial_id="";
    public String getFacebook_interstitial_id() {
        return facebook_interstitial_id;
    }

    public void setFacebook_interstitial_id(String facebook_interstitial_id) {
        this.facebook_interstitial_id = facebook_interstitial_id;
    }

    public String facebook_native_id="";
    public String getFacebook_native_id() {
        return facebook_native_id;
    }

    public void setFacebook_native_id(String facebook_native_id) {
        this.facebook_native_id = facebook_native_id;
    }

    /**
     * Separate from facebook_banner_id; the two are stored and read independently.
     */
    public String facebook_rectangle_banner_id="";
    public String getFacebook_rectangle_banner_id() {
        return facebook_rectangle_banner_id;
    }

    public void setFacebook_rectangle_banner_id(String facebook_rectangle_banner_id) {
        this.facebook_rectangle_banner_id = facebook_rectangle_banner_id;
    }

    /**
     * Stored as given; no URL parsing or checking happens here.
     */
    public String other_url="";
    public String getOther_url() {
        return other_url;
    }

    public void setOther_url(String other_url) {
        this.other_url = other_url;
    }

    public String other_app_status = "";
    public String getOther_app_status() {
        return other_app_status;
    }

    public void setOther_app_status(String other_app_status) {
        this.other_app_status = other_app_status;
    }

    /**
     * Kept as text, so nothing here treats "00" or " 0" as the same value as "0".
     */
    public String status="0";
    public String getStatus() {
        return status;
    }

   public void setStatus(String status) {
        this.status = status;
    }


    /**
     * Has its own "0" default, separate from status; setting one leaves the other as it was.
     */
    public String vpn_status="0";
    public String getVpn_status() {
        return vpn_status;
    }

   public void setVpn_status(String vpn_status) {
        this.vpn_status = vpn_status;
    }
    /**
     * Keeps the initializers, so a new instance reads the same as one filled with sixteen empty
     * strings and two "0" values.
     */
    public FFMyFireData(){}
    /**
     * Takes all eighteen values in field order and assigns each one as is. Every parameter is a
     * String, so two swapped arguments still compile and land in the wrong fields. Nulls passed
     * here replace the initial defaults.
     */
    public FFMyFireData(String admob_app_id, String admob_banner_id, String admob_interstitial_id, String admob_native_id, String admob_open_id, String admob_qureka_ads, String admob_qureka_ads_2, String admob_qureka_ads_3, String app_id, String direct_open, String facebook_banner_id, String facebook_interstitial_id, String facebook_native_id, String facebook_rectangle_banner_id, String other_url, String other_app_status, String status, String vpn_status) {
        this.admob_app_id = admob_app_id;
        this.admob_banner_id = admob_banner_id;
        this.admob_interstitial_id = admob_interstitial_id;
        this.admob_native_id = admob_native_id;
        this.admob_open_id = admob_open_id;
        this.admob_qureka_ads = admob_qureka_ads;
        this.admob_qureka_ads_2 = admob_qureka_ads_2;
        this.admob_qureka_ads_3 = admob_qureka_ads_3;

        this.app_id = app_id;
        this.direct_open = direct_open;
        this.facebook_banner_id = facebook_banner_id;
        this.facebook_interstitial_id = facebook_interstitial_id;
        this.facebook_native_id = facebook_native_id;
        this.facebook_rectangle_banner_id = facebook_rectangle_banner_id;
        this.other_url = other_url;
        this.other_app_status = other_app_status;
        // status and vpn_status also take the argument directly, so passing null or empty here
        // drops their "0" default.
        this.status = status;
        this.vpn_status = vpn_status;
    }
}
