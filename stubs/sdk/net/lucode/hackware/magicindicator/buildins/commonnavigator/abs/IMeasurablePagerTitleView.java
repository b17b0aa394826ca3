// Stand-in for MagicIndicator (hackware1993:MagicIndicator 1.7): a title that reports where its content (text) is.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
