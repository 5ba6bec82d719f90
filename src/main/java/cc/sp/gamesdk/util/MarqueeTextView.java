/*
 * Keeps one line of text scrolling without end by using the marquee ellipsis with repeat limit -1.
 * It also always reports itself as focused, because TextView only runs a marquee on a focused
 * view.
 */
package cc.sp.gamesdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 无需获取焦点即可一直滚动的单行跑马灯文字。
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
