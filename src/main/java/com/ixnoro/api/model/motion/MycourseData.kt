/*
 * Names a mutable ArrayList of MycourseDataItem entries as its own type.
 */
package com.ixnoro.api.model.motion

class MycourseData : ArrayList<MycourseDataItem>()
