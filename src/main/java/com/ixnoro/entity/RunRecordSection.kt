/*
 * Wraps a PathRecord with a header flag and an optional date, so a sectioned list adapter can
 * group records.
 */
package com.ixnoro.entity

import com.chad.library.adapter.base.entity.SectionEntity

class RunRecordSection : SectionEntity {

    override val isHeader: Boolean
    val date: String?
    val record: PathRecord

    constructor(isHeader: Boolean, date: String?, record: PathRecord) {
        this.isHeader = isHeader
        this.date = date
        this.record = record
    }
}
