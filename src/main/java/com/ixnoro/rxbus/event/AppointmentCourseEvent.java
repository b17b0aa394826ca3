/*
 * Carries a string tag and a Bundle, set through the two-argument constructor or the setters. The
 * tag defaults to the empty string and the bundle to null, and getTAG returns the tag.
 */
package com.ixnoro.rxbus.event;

import android.os.Bundle;

public class AppointmentCourseEvent {

    private String tag = "";
    private Bundle bundle;

    public AppointmentCourseEvent() {
    }

    public AppointmentCourseEvent(String tag, Bundle bundle) {
        this.tag = tag;
        this.bundle = bundle;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTAG() {
        return tag;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
