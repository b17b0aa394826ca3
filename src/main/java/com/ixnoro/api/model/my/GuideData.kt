/*
 * Names a mutable list type of GuideDataItem entries, which starts empty.
 */
package com.ixnoro.api.model.my

class GuideData : ArrayList<GuideDataItem>()
