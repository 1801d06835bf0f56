package com.draneren.safariwebbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.schedulers.Schedulers;

/** The pure rules behind the search bar, the home screen and the ad blocker. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void urlMaster_hostDropsSchemePortAndPath_baseDomainKeepsLastTwoLabels() {
        UrlMaster urlMaster = new UrlMaster();
        assertEquals("www.example.com", urlMaster.getHost("https://www.example.com:8080/a/b"));
        assertEquals("example.com", urlMaster.getHost("example.com/path"));
        assertEquals("", urlMaster.getHost(""));
        assertEquals("example.co", urlMaster.getBaseDomain("https://a.b.example.co/x"));
        assertEquals("example.com", urlMaster.getBaseDomain("https://example.com/"));
        assertEquals("localhost", urlMaster.getBaseDomain("http://localhost:8080/"));
    }

    @Test
    public void frequentlyVisited_mostVisitedFirst_tiesByUrlDescending() {
        List<HistoryItem> history = new ArrayList<>();
        for (String url : new String[]{"a", "b", "c", "b", "d", "c", "b", "d"}) {
            history.add(new HistoryItem(url, url));
        }
        assertEquals(Arrays.asList("b", "d", "c", "a"), new ArrayList<>(new FrequentlyVisited().getMap(history).keySet()));
    }

    @Test
    public void adBlocker_matchesListedHostAndItsSubdomains_notParentsOrLookalikes_malformedUrlIsNoAd() {
        AdBlocker.init(RuntimeEnvironment.getApplication(), Schedulers.immediate());
        assertTrue(AdBlocker.isAd("https://doubleclick.net/x"));
        assertTrue(AdBlocker.isAd("https://stats.g.DoubleClick.net/x"));
        assertTrue(AdBlocker.isAd("https://adservice.google.com/x"));
        assertFalse(AdBlocker.isAd("https://google.com/"));
        assertFalse(AdBlocker.isAd("https://notdoubleclick.net/"));
        assertFalse(AdBlocker.isAd("doubleclick.net"));
    }
}
