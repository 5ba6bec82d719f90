/*
 * Drops down a list of ten fixed security questions and reports the tapped one as plain text. It
 * fills BasePopupWindow's layout, binding, listener and logic hooks. processLogic puts the
 * questions into an ArrayAdapter, and the list's click handler reads the chosen string back from
 * that adapter, passes it to the optional listener and closes the popup.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.sp.gamesdk.util.ResourceUtil;

public class SelectQuestionPopupWindow extends BasePopupWindow {
    private ListView mLvSelectQuestion;
    private ArrayAdapter<String> mAdapter;
    /**
     * May stay null; clicks still dismiss the popup.
     */
    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    /**
     * The width is passed straight to BasePopupWindow.
     */
    public SelectQuestionPopupWindow(Context context, int width) {
        super(context, width);
    }

    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    /**
     * @return void
     * @Title: loadViewLayout
     * @Description: 加载布局文件
     */
    public void loadViewLayout() {
        setContentView(ResourceUtil.getLayoutId(mContext, "cs_popup_selectquestion"));
    }

    /**
     * @return void
     * @Title: findViewById
     * @Description: 绑定控件id
     */
    public void findViewById() {
        mLvSelectQuestion = (ListView) findViewById(ResourceUtil.getId(mContext, "cs_lv_selectquestion"));
    }

    /**
     * @return void
     * @Title: setListener
     * @Description: 设置监听器
     */
    public void setListener() {
        mLvSelectQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads from the adapter attached to the list, so the item text is exactly the
                // array entry at that row.
                String item = (String) parent.getAdapter().getItem(position);
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(item);
                }
                // Dismisses after notifying, so the listener runs while the popup is still
                // showing.
                dismiss();
            }
        });

    }

    /**
     * @return void
     * @Title: processLogic
     * @Description: 逻辑处理
     */
    public void processLogic() {
        String[] QUESTTIONS = new String[]{
                "我就读的第一所学校的名称？",
                "我最喜欢的休闲运动是什么？",
                "我最喜欢的运动员是谁？",
                "我最喜欢的物品的名称？",
                "我最喜欢的歌曲？",
                "我最喜欢的食物？",
                "我最爱的人的名字？",
                "我最爱的电影？",
                "我妈妈的生日？",
                "我的初恋日期？"
        };
        // Each row inflates cs_adapter_selectquesion and puts the question text in its
        // txt_selectqueston_question view; the array order is the list order.
        mAdapter = new ArrayAdapter<String>(mContext, ResourceUtil.getLayoutId(mContext, "cs_adapter_selectquesion"),
                ResourceUtil.getId(mContext, "txt_selectqueston_question"), QUESTTIONS);
        mLvSelectQuestion.setAdapter(mAdapter);
    }

    public void onClick(View v) {

    }

}
