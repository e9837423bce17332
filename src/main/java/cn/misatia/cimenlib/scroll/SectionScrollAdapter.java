package cn.misatia.cimenlib.scroll;

/**
 * The sections a BubbleScroller shows, top to bottom.
 */
public interface SectionScrollAdapter {

    int getSectionCount();

    String getSectionTitle(int sectionId);
}
