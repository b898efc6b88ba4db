package com.eltator.gamesdk.base.dialog;

/**
 * SDK自定义弹窗基类：布局名由子类给出，尺寸与显示由BaseDialogFragment处理
 */
public abstract class BaseCustomDialogFragment extends BaseDialogFragment {
}
