/*
 * Derives names from URL text: getHost cuts out the host, getBaseDomain keeps its last two labels,
 * and getSingleName keeps the first of those. capitalize upper-cases a first letter.
 */
package com.draneren.safariwebbrowser;

public class UrlMaster
{
    /**
     * Needs a non-null string of at least one character; empty input throws.
     */
    public String capitalize(String str)
    {
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    public String getBaseDomain(String url)
    {
        String domain = getHost(url);

        int startPos = 0;
        int firstDotPos = domain.indexOf('.');
        int dotPos = domain.lastIndexOf('.');

        // Advances past each dot until one dot is left, so "a.b.example.com" yields "example.com".
        // A host with one dot or none comes back whole.
        while (firstDotPos < dotPos) {
            startPos = firstDotPos + 1;
            firstDotPos = domain.indexOf('.', startPos);
        }

        return (startPos > 0) ? domain.substring(startPos) : domain;
    }

    public String getHost(String url)
    {
        if (url == null || url.length() == 0) {
            return "";
        }

        int doubleslash = url.indexOf("//");
        if (doubleslash == -1) {
            doubleslash = 0;
        } else {
            doubleslash += 2;
        }

        int end = url.indexOf('/', doubleslash);
        end = end >= 0 ? end : url.length();

        int port = url.indexOf(':', doubleslash);
        end = (port > 0 && port < end) ? port : end;

        return url.substring(doubleslash, end);

    }

    public String getSingleName(String url)
    {
        String baseDomain = getBaseDomain(url);
        // Takes the text before the first dot of the base domain, so "example.com" gives
        // "example". A base domain without a dot, such as "localhost", is taken whole.
        int dot = baseDomain.indexOf(".");
        return baseDomain.substring(baseDomain.lastIndexOf("/") + 1, dot >= 0 ? dot : baseDomain.length());
    }
}
