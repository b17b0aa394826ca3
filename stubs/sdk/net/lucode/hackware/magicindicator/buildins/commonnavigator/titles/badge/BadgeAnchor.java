// Stand-in for MagicIndicator (hackware1993:MagicIndicator 1.7): what a badge offset is measured from.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    LEFT, TOP, RIGHT, BOTTOM, CONTENT_LEFT, CONTENT_TOP, CONTENT_RIGHT, CONTENT_BOTTOM, CENTER_X, CENTER_Y
}
