/*
 * Names a mutable list type of BodyInfoData records, which starts empty.
 */
package com.ixnoro.api.model.motion.health

class HistoryRecordsData : ArrayList<BodyInfoData>()
