/*
 * Carries one list item type, fixed at construction; the constants 0–3 are the codes the fragment
 * compares each course's getItemType against.
 */
package com.ixnoro.module.mation;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MotionMultipleEntity implements MultiItemEntity {

    public static final int TEAM_EXE = 0;
    public static final int PRIVATE_EDU = 1;
    public static final int SMALL_TEAM = 2;
    public static final int VIDEO_COURSE = 3;

    private int itemType;

    public MotionMultipleEntity(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}
