// Stand-in for pickerview (org.jaaksi.pickerview.dataset.OptionDataSet): one option of an OptionPicker column.
package org.jaaksi.pickerview.dataset;

import java.util.List;

public interface OptionDataSet {
    /** The text shown in the column. */
    CharSequence getCharSequence();

    /** The value matched by OptionPicker.setSelectedWithValues. */
    String getValue();

    /** The options of the next column while this one is selected, or null. */
    List<? extends OptionDataSet> getSubs();
}
