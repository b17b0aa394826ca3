/*
 * Adds two item-type codes to the adapter library's SectionEntity contract for home list rows.
 */
package com.ixnoro.api.model.home;

import com.chad.library.adapter.base.entity.SectionEntity;

public interface HomeSectionEntity extends SectionEntity {
    int TYPE_TRAINER = 1;
    int TYPE_COURSE = 2;
}
