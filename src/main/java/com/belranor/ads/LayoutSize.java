/*
 * Holds two presets of dp sizes and flags: unsuffixed fields feed ResizeView, _0 fields feed
 * ResizeViewNonMeta. A flag greater than 0 shows the close button or countdown.
 */
package com.belranor.ads;

public class LayoutSize {
    public float closeSize = 20;
    public float bottomMargin = 20;
    public float mediaHeight = 220f;
    public float titleHeight = 70f;
    public float bodyHeight = 60f;
    public float buttonHeight = 85f;
    public int closeShow = 1;
    public int delayTimeShow = 1;
    public float bottomHeight;

    public float  closeSize_0  = 25f;
    public float  bottomMargin_0  = 15f;
    public float  mediaHeight_0  = 230f;
    public float  titleHeight_0  = 80f;
    public float  bodyHeight_0  = 45f;
    public float  buttonHeight_0  = 78f;

    public float  bottomHeight_0;

    public int closeShow_0 = 0;
    public int delayTimeShow_0 = 1;

}
