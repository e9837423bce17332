// Stand-in for pickerview (org.jaaksi.pickerview.picker.OptionPicker): linked option columns (each column shows
// the getSubs() of the option selected in the column before it).
package org.jaaksi.pickerview.picker;

import android.content.Context;

import org.jaaksi.pickerview.dataset.OptionDataSet;
import org.jaaksi.pickerview.widget.PickerView;

import java.util.List;

public class OptionPicker extends BasePicker implements PickerView.OnSelectedListener {
    public interface OnOptionSelectListener {
        void onOptionSelect(OptionPicker picker, int[] selectedPosition, OptionDataSet[] selectedOptions);
    }

    private final OnOptionSelectListener mListener;
    private final PickerView<OptionDataSet>[] mColumns;
    private List<? extends OptionDataSet> mRoot;

    @SuppressWarnings("unchecked")
    private OptionPicker(Builder builder) {
        super(builder.context, builder.interceptor);
        mListener = builder.listener;
        mColumns = new PickerView[builder.hierarchy];
        for (int i = 0; i < mColumns.length; i++) mColumns[i] = addPicker(i);
    }

    /** The first list fills the first column; the later columns follow from getSubs(). */
    @SafeVarargs
    public final void setData(List<? extends OptionDataSet>... options) {
        // Only the first list is used here; in the library, passing several lists fills unlinked
        // columns, one list each.
        mRoot = options.length == 0 ? null : options[0];
        fillFrom(0);
    }

    /** Selects in each column the option whose getValue() equals the given value. */
    public void setSelectedWithValues(String... values) {
        for (int c = 0; c < mColumns.length && c < values.length; c++) {
            List<? extends OptionDataSet> items = itemsOf(c);
            for (int i = 0; items != null && i < items.size(); i++) {
                if (values[c] != null && values[c].equals(items.get(i).getValue())) mColumns[c].setSelectedPosition(i);
            }
            fillFrom(c + 1);
        }
    }

    private List<? extends OptionDataSet> itemsOf(int column) {
        if (column == 0) return mRoot;
        OptionDataSet parent = mColumns[column - 1].getSelectedItem();
        return parent == null ? null : parent.getSubs();
    }

    private void fillFrom(int column) {
        for (int c = column; c < mColumns.length; c++) {
            mColumns[c].setItems(itemsOf(c), this);
            mColumns[c].setSelectedPosition(0);
        }
    }

    @Override
    public void onSelected(PickerView<?> pickerView, int selectedPosition) {
        for (int c = 0; c < mColumns.length; c++) if (mColumns[c] == pickerView) fillFrom(c + 1);
    }

    @Override
    protected void onConfirm() {
        int[] positions = new int[mColumns.length];
        OptionDataSet[] options = new OptionDataSet[mColumns.length];
        for (int c = 0; c < mColumns.length; c++) {
            positions[c] = mColumns[c].getSelectedPosition();
            options[c] = mColumns[c].getSelectedItem();
        }
        if (mListener != null) mListener.onOptionSelect(this, positions, options);
    }

    public static class Builder {
        private final Context context;
        private final int hierarchy;
        private final OnOptionSelectListener listener;
        private Interceptor interceptor;

        public Builder(Context context, int hierarchy, OnOptionSelectListener listener) {
            this.context = context;
            this.hierarchy = hierarchy;
            this.listener = listener;
        }

        public Builder setInterceptor(Interceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public OptionPicker create() {
            return new OptionPicker(this);
        }
    }
}
