/*
 * Holds a URL with its title, MIME type and token as a plain Serializable record that can be
 * passed around in serialized form.
 */
package com.draneren.safariwebbrowser;

import java.io.Serializable;

public class DataObject  implements Serializable {
    public String mimeType;
    public String url;
    public String token;
    public String title;

    public DataObject(String url, String token, String title, String mimeType) {
        this.url = url;
        this.token = token;
        this.title = title;
        this.mimeType = mimeType;
    }
}
