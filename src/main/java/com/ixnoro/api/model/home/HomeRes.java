/*
 * Describes three row kinds for a sectioned list, and a multi-type adapter reads each row's type
 * and header flag to choose a layout. Each inner class implements HomeSectionEntity and returns a
 * fixed item type and a fixed header flag.
 */
package com.ixnoro.api.model.home;

public class HomeRes {
    /**
     * The inner classes are not static, so creating one needs an enclosing HomeRes instance.
     */
    public class Shop implements HomeSectionEntity {


        @Override
        public int getItemType() {
            // The header row uses -99, which differs from TYPE_TRAINER (1) and TYPE_COURSE (2), so
            // it never shares a layout with them.
            return -99;
        }

        @Override
        public boolean isHeader() {
            return true;
        }

    }

    public class Trainer implements HomeSectionEntity {


        @Override
        public int getItemType() {
            return TYPE_TRAINER;
        }

        @Override
        public boolean isHeader() {
            return false;
        }

    }

    public class Course implements HomeSectionEntity {


        @Override
        public int getItemType() {
            return TYPE_COURSE;
        }

        @Override
        public boolean isHeader() {
            return false;
        }

    }
}
