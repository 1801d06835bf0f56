/*
 * Counts how often each URL appears in a list of history items and returns the counts ordered most
 * frequent first, with ties in reverse URL order. Counts build up in frequencyMap across calls. On
 * API levels below N, sorting is skipped and the result is null.
 */
package com.draneren.safariwebbrowser;

import android.os.Build;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FrequentlyVisited {
    public Map<String, Integer> frequencyMap = new HashMap<>();
    /**
     * Merge function for toMap. Keys come from a map and are unique, so it is never called with a
     * real collision.
     */
    public static Integer lastValue(Integer previousValue,
                                    Integer newValue) {
        return newValue;
    }
    /**
     * Sorts entries by count, with the URL as tie-breaker, and keeps that order in a
     * LinkedHashMap. For example, {a=2, b=3, c=2} descending gives b=3, c=2, a=2, and ascending
     * gives a=2, c=2, b=3.
     */
    private Map<String, Integer> sortByValue(final Map<String, Integer> wordCounts, final boolean ascending) {
        List<Map.Entry<String, Integer>> list = new LinkedList<>(wordCounts.entrySet());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Collections.sort(list, (o1, o2) -> {
                if (ascending) {
                    if (o1.getValue().compareTo(o2.getValue()) == 0) {
                        return o1.getKey().compareTo(o2.getKey());
                    } else {
                        return o1.getValue().compareTo(o2.getValue());
                    }
                } else {
                    if (o2.getValue().compareTo(o1.getValue()) == 0) {
                        return o2.getKey().compareTo(o1.getKey());
                    } else {
                        return o2.getValue().compareTo(o1.getValue());
                    }
                } });
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return list.stream().collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue,
                    FrequentlyVisited::lastValue, LinkedHashMap::new));
        }
        return null;
    }

    public List<String> list = Arrays.asList("X", "X", "X", "B", "A", "A", "C", "B", "A", "X", "S");

    /**
     * URLs x, y, x give x=2 and y=1. Calling again with the same list raises them to 4 and 2,
     * because frequencyMap is never cleared.
     */
    public Map getMap(List<HistoryItem> list){
        for(HistoryItem item: list){
            Integer count = frequencyMap.get(item.url);
            if(count==null)
                count=0;
            frequencyMap.put(item.url, ++count);
        }
        return sortByValue(frequencyMap, false);
    }
}
