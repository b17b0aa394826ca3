/*
 * Holds a text-link message payload, with fixed business ID, link and version, and text read from
 * the app's welcome string resource.
 */
package com.ixnoro.utils.im.helper;

import com.ixnoro.R;
import com.ixnoro.RunApplication;

public class CustomHelloMessage {
    String businessID = "text_link";
    String text = RunApplication.getContext().getString(R.string.welcome_tip);
    String link = "http://www.sample-shop.example";
    int version = 0;
}
