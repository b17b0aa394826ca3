/*
 * A list section entry whose header flag and item type are fixed by the constructor, with a
 * payload object set later through setObject. getItemType returns the type value, so the MOTION_*
 * constants serve as item type codes.
 */
package com.ixnoro.module.mation;

import com.chad.library.adapter.base.entity.JSectionEntity;

public class MotionSectionEntity extends JSectionEntity {

    /**
     *   任务         1
     *   计划         2
     *   团体         3
     */
    public final static int MOTION_TASK    = 1;
    public final static int MOTION_PLAN    = 2;
    public final static int MOTION_GROUP   = 3;

    public final static int MOTION_PRIVATE = 4;

    private boolean isHeader;
    private int type;
    private Object object;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * The no-argument constructor leaves isHeader false and type 0, which matches none of the
     * MOTION_* constants.
     */
    public MotionSectionEntity(){}
    public MotionSectionEntity(boolean isHeader, int type){
        this.isHeader = isHeader;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public boolean isHeader() {
        return isHeader;
    }
}
