/*
 * Shows closeText either folded to maxLines lines with an expand link, or in full with a collapse
 * link. setCloseText stores the text, resets it to folded and calls show(). The link's
 * ClickableSpan flips expanded and calls show() again, which re-measures the text with a
 * StaticLayout at the width from initWidth. initWidth and setMaxLines do not redraw, so they must
 * be called before setCloseText to take effect.
 */
package com.pellavio.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.pellavio.R;

/**
 * Text cut to its first max lines with a "全文" link that opens it, and a "收起" link that folds it
 * again. The cut is measured on the width given by initWidth.
 */
public class ExpandTextView extends AppCompatTextView {

    private int width;
    /**
     * MAX_VALUE means the text is never cut, so no link appears until setMaxLines lowers it.
     */
    private int maxLines = Integer.MAX_VALUE;
    private CharSequence closeText = "";
    private boolean expanded;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ClickableSpan receives taps only with LinkMovementMethod set.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void initWidth(int width) {
        this.width = width;
    }

    /**
     * Lines shown while folded; the view itself never cuts the opened text.
     */
    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setCloseText(CharSequence text) {
        closeText = text == null ? "" : text;
        expanded = false;
        show();
    }

    private void show() {
        // Until initWidth gives a positive width, the text is shown whole with no link.
        if (width <= 0) {
            setText(closeText);
            return;
        }
        TextPaint paint = getPaint();
        StaticLayout layout = new StaticLayout(closeText, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        // Text that fits in maxLines lines gets no link in either state.
        if (layout.getLineCount() <= maxLines) {
            setText(closeText);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        String link = getContext().getString(expanded ? R.string.view_collapse : R.string.view_expand);
        if (expanded) {
            text.append(closeText);
        } else {
            // When folded, the lines before the last shown line are kept whole. The last shown
            // line is trimmed, which also drops any spans it had, then ellipsized to leave room
            // for "… " and the link. For example, width 600 with "… 全文" measuring 60 leaves room
            // 540.
            int start = layout.getLineStart(maxLines - 1);
            String lastLine = closeText.subSequence(start, layout.getLineEnd(maxLines - 1)).toString().trim();
            float room = width - paint.measureText("… " + link);
            text.append(closeText.subSequence(0, start))
                    .append(TextUtils.ellipsize(lastLine, paint, room, TextUtils.TruncateAt.END));
        }
        text.append(' ');
        int linkStart = text.length();
        text.append(link);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                expanded = !expanded;
                show();
            }

            // Because super is not called, only the colour is set and the link gets no underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            }
        }, linkStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }
}
