/*
 * Sorts a member list in place by the first letter of eName and records where each letter's run
 * starts, so a section scroller can map rows to titles and back. Names that do not start with A to
 * Z go under '#', after Z. All of the work happens in the constructor, so later changes to the
 * list do not reach the sections.
 */
package com.pellavio.module.activity.adapter;

import cn.misatia.cimenlib.scroll.SectionScrollAdapter;

import com.pellavio.module.activity.model.MemberModel;
import com.pellavio.module.activity.model.SectionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按姓名拼音首字母给成员分组（A-Z，其他字符归入 #，排在最后）。构造时就地排序传入的列表，
 * 所以共用这个列表的 MyMemberAdapter 按同样的顺序显示。
 */
public class MemberScrollerAdapter implements SectionScrollAdapter {
    private List<SectionModel> sections = new ArrayList<>();

    public MemberScrollerAdapter(List<MemberModel> members) {
        Collections.sort(members, new Comparator<MemberModel>() {
            @Override
            public int compare(MemberModel a, MemberModel b) {
                // '#' is compared as '~', which sorts after 'Z', so the '#' group ends up last.
                // Ties are then ordered by eName.
                int c = letterOf(a).replace('#', '~').compareTo(letterOf(b).replace('#', '~'));
                return c != 0 ? c : a.getEName().compareTo(b.getEName());
            }
        });
        for (int i = 0; i < members.size(); i++) {
            String letter = letterOf(members.get(i));
            // A new section starts only where the letter changes. For example, sorted letters A,
            // A, B, # give (A,0), (B,2), (#,3).
            if (sections.isEmpty() || !sections.get(sections.size() - 1).getTitle().equals(letter)) {
                sections.add(new SectionModel(letter, i));
            }
        }
    }

    private static String letterOf(MemberModel member) {
        String name = member.getEName();
        char c = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public String getSectionTitle(int sectionId) {
        return sections.get(sectionId).getTitle();
    }

    public int sectionFromPosition(int itemPosition) {
        // Walks from the last section down to the first one that starts at or before the row. With
        // the example starts, position 2 gives section 1, and any row before the second section
        // falls through to 0.
        for (int i = sections.size() - 1; i > 0; i--) {
            if (sections.get(i).getIndex() <= itemPosition) {
                return i;
            }
        }
        return 0;
    }

    public int positionFromSection(int section) {
        return sections.get(section).getIndex();
    }

    public SectionModel fromItemIndex(int itemPosition) {
        return sections.get(sectionFromPosition(itemPosition));
    }
}
