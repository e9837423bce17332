// Stand-in for Tencent IM SDK's TIMMessage: a list of elements.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();

    public void addElement(TIMElem elem) {
        elements.add(elem);
    }

    public int getElementCount() {
        return elements.size();
    }

    /** The element at index, or null past the end. */
    public TIMElem getElement(int index) {
        return index < elements.size() ? elements.get(index) : null;
    }
}
