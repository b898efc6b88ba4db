/*
 * A form dialog whose layout and behaviour are supplied from outside. setForm stores a layout name
 * and a Binder, and getLayoutId returns that name. initView keeps the root view and calls the
 * Binder, which then reaches controls by resource name through view, text and onClick. setForm
 * must be called before the view is built.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseCustomDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 表单弹窗：布局名由调用方给出，视图在initView时交给Binder绑定输入与按钮
 */
public class TwFormDialog extends BaseCustomDialogFragment {

    private String mLayoutName;
    private Binder mBinder;
    private View mRootView;

    public TwFormDialog setForm(String layoutName, Binder binder) {
        mLayoutName = layoutName;
        mBinder = binder;
        return this;
    }

    @Override
    public String getLayoutId() {
        return mLayoutName;
    }

    @Override
    public void initView(View rootView) {
        mRootView = rootView;
        // The root view is saved before bind runs, so the Binder can already use view, text and
        // onClick.
        mBinder.bind(this);
    }

    /**
     * 按资源名查找布局中的文本控件（TextView与EditText）
     */
    public TextView view(String idName) {
        // Resolves the id by name through TwUtils.addRInfo against the activity; this works only
        // after initView has set the root view.
        return mRootView.findViewById(TwUtils.addRInfo(getActivity(), "id", idName));
    }

    /**
     * 按资源名读取输入框内容，去掉首尾空格
     */
    public String text(String idName) {
        return view(idName).getText().toString().trim();
    }

    /**
     * 按资源名设置点击事件
     */
    public void onClick(String idName, View.OnClickListener listener) {
        view(idName).setOnClickListener(listener);
    }

    public interface Binder {
        void bind(TwFormDialog dialog);
    }
}
