/*
 * A list of AppointemtnDetailDataItemItem entries, usable wherever an ArrayList of them is
 * expected.
 */
package com.ixnoro.api.model.motion

class AppointemtnDetailDataItem : ArrayList<AppointemtnDetailDataItemItem>()
