/*
 * Wraps one private SharedPreferences file for reading and writing typed values by key, and stores
 * the app's model objects as Gson JSON strings. Each setter opens its own editor and commits with
 * apply, which writes to disk asynchronously. Getters return a fixed default when a key is
 * missing. BrowserModel lists and the ObjectModel are kept as JSON text, while string lists are
 * kept as string sets.
 */
package com.draneren.safariwebbrowser;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataProcessor {

    private Context context;
    /**
     * Every method uses this one file name, so keys from all callers share a single namespace.
     */
    public static final String PREFS_NAME = "appname_prefs";



    public DataProcessor(Context context) {

        this.context = context;
    }

    public void setStr(String key, String value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();

        editor.putString(key, value);
        editor.apply();


    }

    public String getStr(String key) {

        // A missing key reads as the text DNF rather than null.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key, "DNF");


    }

    public void setBool(String key, boolean value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();

        editor.putBoolean(key, value);
        editor.apply();


    }

    public boolean getBool(String key) {

        // A missing key reads as false, so an absent key and a stored false look the same;
        // checkForKey tells them apart.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, false);


    }

    public boolean checkForKey(String key){

        boolean hasKey = false;

        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            if (preferences.contains(key)){
                hasKey = true;
            }

        return hasKey;
    }

    public void deleteKey(String key){

        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        preferences.edit().remove(key).apply();

    }

    public void setInt(String key, int value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();

        editor.putInt(key, value);
        editor.apply();


    }

    public int getInt(String key) {

        // A missing key reads as 0, which is indistinguishable from a stored 0 without
        // checkForKey.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(key, 0);
    }

    public void setArrayListObjects(String key, List<BrowserModel> value){

        Gson gson = new Gson();
        String json = gson.toJson(value);
        SharedPreferences.Editor editor =  context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();

        editor.putString(key, json);
        editor.apply();
    }


    public void setObject(ObjectModel objectModel){
        // In private mode nothing is written, so the last state saved from a normal session stays
        // in place.
        if (objectModel.isPrivateMode()) return;
        Gson gson = new Gson();
        String json = gson.toJson(objectModel);
        SharedPreferences.Editor editor =  context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();

        editor.putString("object", json);
        editor.apply();

    }

    public ObjectModel getObject(){
        Gson gson = new Gson();
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString("object","DNF");
        // Rebuilds an ObjectModel from the JSON that setObject saved under the fixed key object.
        return gson.fromJson(json, ObjectModel.class);

    }

    public List getArrayListobject(String key){


        Gson gson = new Gson();
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key,"DNF");
        // The TypeToken keeps the element type that erasure would drop, so Gson builds
        // BrowserModel objects and not generic maps.
        Type type = new TypeToken<ArrayList<BrowserModel>>() {}.getType();
        return gson.fromJson(json, type);
    }

    public void setArrayList(String key, ArrayList<String> value){

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
        // Copying into a HashSet drops duplicates and order: [a, b, a] is saved as two entries in
        // no fixed order, so getArrayList may not return the original list.
        Set<String> set = new HashSet<String>();
        set.addAll(value);
        editor.putStringSet(key, set);
        editor.apply();
    }

    public ArrayList getArrayList(String key){
        Set<String> set = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getStringSet(key, null);
        ArrayList<String> list = new ArrayList<String>();
        // The returned list is a new copy of the stored set, in the set's iteration order.
        list.addAll(set);



        return list;
    }



}
