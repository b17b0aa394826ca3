// Stand-in for XPopup 2.x (not served): which side of the anchor view an attached popup goes.
package com.lxj.xpopup.enums;

public enum PopupPosition { Left, Right, Top, Bottom }
