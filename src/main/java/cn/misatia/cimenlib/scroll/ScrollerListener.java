package cn.misatia.cimenlib.scroll;

/**
 * Touches on a BubbleScroller. Sections are numbered from 0 at the top.
 */
public interface ScrollerListener {

    /** A finger went down on this section. */
    void onSectionClicked(int sectionId);

    /** The finger moved onto another section; heightPercentage is its place from 0 (top) to 1. */
    void onScrollPositionChanged(float heightPercentage, int sectionId);
}
