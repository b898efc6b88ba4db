/*
 * Shows a configurable dialog with an optional request id, a title, scrollable content and two
 * buttons. Callers chain setters that only store values; the values reach the views when initView
 * runs, which looks each view up by resource name through TwUtils.addRInfo. A button without a
 * listener just dismisses the dialog. onStart sizes the window from dimension resources when both
 * are positive, and otherwise from the screen metrics. onDestroyView drops the stored listeners.
 */
package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseCustomDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

public class TwCommomDialog extends BaseCustomDialogFragment {

    /**
     * This is shown as "requestId = ..." only when it is non-empty and the layout has the matching
     * view.
     */
    private String mRequestId;
    private String title;
    /**
     * 显示方式类型
     */
    private int mType = 0;
    /**
     * 横屏时按屏幕宽度显示
     */
    public static final int LANDSCAPE_BIG = 1;
    private String content;
    private String leftBtnText;
    private String rightBtnText;
    /**
     * 内容区字体大小
     */
    private int mContentSize = -1;

    /**
     * 是否只需要展示1个按钮
     */
    private boolean isShowOneBtn = false;

    /**
     * 是否全部按钮不可见
     */
    private boolean isHiddenAllBtn = false;

    /**
     * When either button listener is null, initView installs a listener that only dismisses. A
     * listener that is supplied replaces that behaviour, so it must dismiss the dialog itself if
     * needed.
     */
    private View.OnClickListener liftClickListener;
    private View.OnClickListener rightClickListener;
    private View.OnClickListener eltator_Click_titleListern;

    private TextView mTextViewRequestId;
    private TextView eltator_tv_dialog_title;
    private TextView eltator_tv_dialog_content;
    private TextView eltator_tv_dialog_lift;
    private TextView eltator_tv_dialog_right;

    /**
     * dismissAllowingStateLoss lets the dialog close even after the host's state has been saved,
     * where a plain dismiss would throw; the default button listeners route through this method.
     */
    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_commom";
    }

    @Override
    public void initView(View view) {
        // A null or empty label falls back to a default, so setLeftBtnText("") still shows a
        // label.
        if (TextUtils.isEmpty(leftBtnText)) {
            leftBtnText = "确定";
        }
        if (TextUtils.isEmpty(rightBtnText)) {
            rightBtnText = "取消";
        }
        //requestId
        mTextViewRequestId = view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_tv_request_id"));
        // Only this view is null-checked, so a layout without it still works; the other views are
        // dereferenced directly.
        if (!TextUtils.isEmpty(mRequestId) && mTextViewRequestId != null) {
            mTextViewRequestId.setVisibility(View.VISIBLE);
            mTextViewRequestId.setText("requestId = "+mRequestId);
        }
        //title
        eltator_tv_dialog_title = view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_tv_dialog_title"));
        // A blank title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            eltator_tv_dialog_title.setText(title);
        }
        if (this.eltator_Click_titleListern != null) {
            eltator_tv_dialog_title.setOnClickListener(this.eltator_Click_titleListern);
        }
        //content
        eltator_tv_dialog_content = view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_tv_dialog_content"));
        // -1 is the sentinel for keeping the layout's size. The value is applied in dip, so it
        // ignores the user's font scale.
        if(mContentSize != -1){
            eltator_tv_dialog_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentSize);
        }
        eltator_tv_dialog_content.setText(content);
        // Lets long content scroll inside the TextView instead of being cut off.
        eltator_tv_dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        //lift Button
        eltator_tv_dialog_lift = view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_tv_dialog_lift"));
        eltator_tv_dialog_lift.setText(leftBtnText);
        if (liftClickListener != null) {
            eltator_tv_dialog_lift.setOnClickListener(liftClickListener);
        } else {
            eltator_tv_dialog_lift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        //right Button
        eltator_tv_dialog_right = view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_tv_dialog_right"));
        eltator_tv_dialog_right.setText(rightBtnText);
        if (rightClickListener != null) {
            eltator_tv_dialog_right.setOnClickListener(rightClickListener);
        } else {
            eltator_tv_dialog_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // One-button mode hides only the right button and keeps the left one.
        if (isShowOneBtn) {
            eltator_tv_dialog_right.setVisibility(View.GONE);
        }
        // This runs after the one-button check, so hiding all buttons wins when both flags are
        // set.
        if (isHiddenAllBtn) {
            eltator_tv_dialog_lift.setVisibility(View.GONE);
            eltator_tv_dialog_right.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listeners are cleared once the view is destroyed. If the same instance is shown
        // again, both buttons fall back to dismiss and the title becomes unclickable unless the
        // setters are called again.
        liftClickListener = null;
        rightClickListener = null;
        eltator_Click_titleListern = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The metrics are read up front but are used only by the fallback below.
        final DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Any failure while reading the dimension resources is swallowed, and sizing falls through
        // to the screen-based fallback.
        try {
            float width = getResources().getDimension(TwUtils.addRInfo(getActivity(),"dimen","eltator_common_dialog_width"));
            float height = getResources().getDimension(TwUtils.addRInfo(getActivity(),"dimen","eltator_common_dialog_height"));

            // Both dimensions must be positive. Otherwise the fallback sizes the window instead.
            if (width > 0 && height > 0) {
                getDialog().getWindow().setLayout((int) width, (int) height);
                return;
            }
        } catch (Exception e) {
        }

        if (getDialog() != null && getDialog().getWindow() != null) {
            // Landscape uses 70% of the height for the dialog's height. On a 2400x1080 screen the
            // width is 1080*0.75=810 by default, or 2400*0.75=1800 with LANDSCAPE_BIG; the height
            // is 1080*0.7=756 in both cases. On a 1080x2400 portrait screen the size is 810x756.
            if (dm.widthPixels > dm.heightPixels) {
                if (mType == LANDSCAPE_BIG) {
                    getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.75f), (int) (dm.heightPixels * 0.7f));
                } else {
                    getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.75f), (int) (dm.heightPixels * 0.7f));
                }
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.75f), (int) (dm.widthPixels * 0.7f));
            }
        }
    }

    public TwCommomDialog setClickTitleListern(View.OnClickListener listener) {
        this.eltator_Click_titleListern = listener;
        return this;
    }

    public TwCommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * 设置内容区字体大小
     *
     * @param fontSize 字体大小
     */
    public TwCommomDialog setContentTextSize(int fontSize) {
        this.mContentSize = fontSize;
        return this;
    }

    /**
     * Unlike the other setters, this takes effect immediately through
     * DialogFragment.setCancelable.
     */
    public TwCommomDialog setDiaCancelable(boolean mCancelable) {
        super.setCancelable(mCancelable);
        return this;
    }

    /**
     * Only LANDSCAPE_BIG is checked, so any other value gives the height-based width in landscape.
     */
    public TwCommomDialog setDisplayType(int type) {
        this.mType = type;
        return this;
    }

    public TwCommomDialog setHiddenAllBtn(boolean hiddenAllBtn) {
        this.isHiddenAllBtn = hiddenAllBtn;
        return this;
    }

    public TwCommomDialog setLeftBtnText(String con) {
        this.leftBtnText = con;
        return this;
    }

    public TwCommomDialog setLiftClickListener(View.OnClickListener listern) {
        this.liftClickListener = listern;
        return this;
    }

    /**
     * 设置requestId
     */
    public TwCommomDialog setRequestId(String requestId) {
        this.mRequestId = requestId;
        return this;
    }

    public TwCommomDialog setRightBtnText(String con) {
        this.rightBtnText = con;
        return this;
    }

    public TwCommomDialog setRightClickListener(View.OnClickListener listern) {
        this.rightClickListener = listern;
        return this;
    }

    public TwCommomDialog setShowOneBtn(boolean value) {
        this.isShowOneBtn = value;
        return this;
    }

    public TwCommomDialog setTitle(String con) {
        this.title = con;
        return this;
    }
}
