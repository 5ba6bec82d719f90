/*
 * A WebView that lays a thin horizontal progress bar over the top of the page. The constructor
 * installs an inner chrome client that updates and hides the bar as the page loads.
 * onScrollChanged moves the bar with the scroll position so it stays at the top of the visible
 * area. A caller that sets its own WebChromeClient replaces the inner one, and the bar then stops
 * updating.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {
    private ProgressBar progressbar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The horizontal style uses the default 0 to 100 range, which matches the load progress
        // values it will receive.
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView lays out children by absolute position, so these params place the bar at full
        // width and 3 pixels high, at x 0 and y 0.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                //由下面这几个参数来控制是横向progressbar或纵向:宽度,高度,当前显示的左右坐标,当前显示的上下坐标
                AbsoluteLayout.LayoutParams.FILL_PARENT, 3, 0, 0));
        //就像addview一样增加这条水平进度(竖直则不同)
        addView(progressbar);

        //设置一个页面改变的客户端
        setWebChromeClient(new WebChromeClient());
    }

    /**
     * Named the same as the platform class it extends; the constructor's setWebChromeClient uses
     * this inner version.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // For example, 40 makes the bar visible and sets it to 40, while 100 hides it until
            // the next load reports less.
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                if (progressbar.getVisibility() == GONE)
                    progressbar.setVisibility(VISIBLE);
                //进度跟随
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    //滚动时让进度条跟随页面位置
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The bar's position follows the scroll offset. Scrolling to t = 500 moves it to y = 500,
        // which is the top edge of the visible area.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
