/*
 * Base class for SDK dialogs built on the platform DialogFragment. Subclasses name a layout
 * through getLayoutId, and onCreateView inflates it and passes the view to initView. onCreateView
 * styles the dialog window as transparent, fullscreen and untitled, with cutout and animation
 * settings on Android Q and later. onStart sizes the window from dimension resources, then from
 * ratio strings, falling back to 0.9 by 0.7 of the shorter screen side. show and dismiss check
 * whether the FragmentManager has saved state and use commits that tolerate state loss when it
 * has. The addViewInflateFinishReport overloads register one-shot layout listeners that send
 * LogReportUtils reports at the first layout pass where the fragment is visible.
 */
package com.eltator.gamesdk.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.lang.reflect.Field;

import org.json.JSONObject;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Measured on the first onStart and reused on later starts, so it keeps the screen size seen
     * at that first start.
     */
    protected DisplayMetrics mDisplayMetrics;
    /**
     * Set in onAttach. onCreateView uses it for resource lookups, which therefore only work after
     * attach.
     */
    public Activity mContext;

    /**
     * A null manager counts as saved, which sends callers down the state-loss path. Below Android
     * O the private mStateSaved field is read by reflection. If that field is missing or
     * inaccessible, true is returned, again choosing the state-loss path.
     */
    private boolean isStateSaved(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return fragmentManager.isStateSaved();
        } else {
            try {
                Field mStateSaved = fragmentManager.getClass().getDeclaredField("mStateSaved");
                mStateSaved.setAccessible(true);
                return mStateSaved.getBoolean(fragmentManager);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return true;
        }
    }


    /**
     * 添加视图布局监听
     *
     * @param root        最外层布局
     * @param action      区间上报的action
     * @param paramsJsObj 上报参数
     */
    protected void addViewInflateFinishReport(View root, String action, JSONObject paramsJsObj) {
        // The listener stays registered through layout passes where the fragment is not visible.
        // It removes itself after its first report.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListenerWithExt(root, action, paramsJsObj));
    }

    protected void addViewInflateFinishReport(View root, boolean reportNow, String action, JSONObject paramsJsObj) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListenerWithExt(root, reportNow, action, paramsJsObj));
    }

    /**
     * 添加视图布局监听
     *
     * @param root    最外层布局
     * @param actions 上报的action
     */
    protected void addViewInflateFinishReport(View root, boolean reportNow, String... actions) {
        // With reportNow true each action is sent at once through onReport. Otherwise, and in the
        // overload without the flag, onIntervalReport is used.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListener(root, reportNow, actions));
    }

    /**
     * 添加视图布局监听
     *
     * @param root    最外层布局
     * @param actions 区间上报的action
     */
    protected void addViewInflateFinishReport(View root, String... actions) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListener(root, actions));
    }

    public abstract String getLayoutId();

    public abstract void initView(View rootView);


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog the fragment is switched to non-dialog mode, so the superclass does not
        // try to place the view into a dialog. Any exception from the superclass is printed and
        // swallowed.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new WeakDialog(getActivity(), this.getTheme());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Window styling applies only when shown as a dialog. The enter/exit animations and the
        // short-edges cutout mode are set only on Q and later.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    window.setWindowAnimations(TwUtils.addRInfo(mContext, "style", "eltator_sec_dialog_animations"));
                }

                //设置背景
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(attributes);
                }
            }
            // This works here because the dialog's content is set later, in
            // super.onActivityCreated, after this feature request.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // In dialog mode container is null, so the layout's own root is returned. With a non-null
        // container the layout is attached to it and the container is returned instead.
        View view = inflater.inflate(TwUtils.addRInfo(mContext, "layout",
                getLayoutId()), container);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mDisplayMetrics == null) {
            mDisplayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        }
        float screenWRatio;
        float screenHRatio;
        try {
            //获取定义尺寸，如果get为0则使用比例的方式设置宽高
            float dialogW = getResources().getDimension(TwUtils.addRInfo(getActivity(),
                    "dimen", "eltator_login_dialog_width"));
            float dialogH = getResources().getDimension(TwUtils.addRInfo(getActivity(),
                    "dimen", "eltator_login_dialog_height"));

            // Both sizes positive gives a fixed window, and width positive with height exactly 0
            // gives a fixed width with wrapped height. Any other combination falls through to the
            // ratio strings.
            if (dialogW > 0 && dialogH > 0) {
                getDialog().getWindow().setLayout((int) dialogW, (int) dialogH);
                return;
            }
            if (dialogW > 0 && dialogH == 0) {
                getDialog().getWindow().setLayout((int) dialogW, ViewGroup.LayoutParams.WRAP_CONTENT);
                return;
            }

            //获取定义的屏幕宽高比
            screenWRatio = Float.parseFloat(getResources().getString(TwUtils.addRInfo(getActivity(),
                    "string", "eltator_login_dialog_w_radio")));
            screenHRatio = Float.parseFloat(getResources().getString(TwUtils.addRInfo(getActivity(),
                    "string", "eltator_login_dialog_h_radio")));

            //  加入默认值
            if (!(screenWRatio > 0) || !(screenHRatio > 0)) {
                screenWRatio = 0.9f;
                screenHRatio = 0.7f;
            }
        } catch (Throwable ignore) {
            screenWRatio = 0.9f;
            screenHRatio = 0.7f;
        }

        if (getDialog() != null && getDialog().getWindow() != null) {
            // Both sides scale from the shorter screen side. For example, in landscape at
            // 2340x1080 the window is 1080*0.9 = 972 wide and 1080*0.7 = 756 high, and in portrait
            // the width is used the same way.
            if (mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (mDisplayMetrics.heightPixels * screenWRatio),
                        (int) (mDisplayMetrics.heightPixels * screenHRatio));
            } else {
                getDialog().getWindow().setLayout((int) (mDisplayMetrics.widthPixels * screenWRatio),
                        (int) (mDisplayMetrics.widthPixels * screenHRatio));
            }
        }
    }

    public void dismiss(boolean isRecreate) {
        // The flag is ignored, and the platform dismiss runs directly without the state-saved
        // check in dismiss().
        super.dismiss();
    }

    public void show(Activity activity, String tag) {
        // A finishing activity gets no dialog.
        if (activity.isFinishing()) {
            return;
        }
        show(activity.getFragmentManager(), tag);
    }

    @Override
    public void dismiss() {
        if (isStateSaved(this.getFragmentManager())) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            // Only an existing fragment with this tag that is both added and visible stops the
            // show. One that is added but not visible still lets this instance be added.
            if (fragment.isAdded() && fragment.isVisible()) {
                return;
            }
        }
        if (isStateSaved(manager)) {
            // super.show commits normally, which throws after state is saved, so this path adds
            // the fragment with commitAllowingStateLoss instead.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } else {
            super.show(manager, tag);
        }
    }

    private class ViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        View mView;
        String[] mAction;
        boolean mIsReport;
        boolean mReportNow = false;

        ViewGlobalLayoutListener(View root, boolean reportNow, String... actions) {
            mView = root;
            mAction = actions;
            mReportNow = reportNow;
        }

        ViewGlobalLayoutListener(View root, String... actions) {
            mView = root;
            mAction = actions;
        }


        @Override
        public void onGlobalLayout() {
            // A layout pass before the fragment is visible reports nothing and leaves the listener
            // registered for the next pass.
            if (!isVisible()){
                return;
            }
            // Each action is reported in array order. An empty array reports nothing, but the
            // listener is still removed.
            for (String s : mAction) {
                if (mReportNow) {
                    LogReportUtils.getDefault().onReport(s, null);
                } else {
                    LogReportUtils.getDefault().onIntervalReport(s);
                }
            }
            if (mView != null) {
                mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            mIsReport = true;
        }
    }

    private class ViewGlobalLayoutListenerWithExt implements ViewTreeObserver.OnGlobalLayoutListener {
        View mView;
        String mAction;
        boolean mIsReport;
        boolean mReportNow = false;
        JSONObject mParamsJsObj;

        public ViewGlobalLayoutListenerWithExt(View view, String action, JSONObject paramsJsObj) {
            mView = view;
            mAction = action;
            mParamsJsObj = paramsJsObj;
        }

        public ViewGlobalLayoutListenerWithExt(View root, boolean reportNow, String action, JSONObject paramsJsObj) {
            mView = root;
            mReportNow = reportNow;
            mAction = action;
            mParamsJsObj = paramsJsObj;
        }


        @Override
        public void onGlobalLayout() {
            if (!isVisible()){
                return;
            }
            // Sends the single action together with its parameter object, either immediately or as
            // an interval report.
            if (mReportNow) {
                LogReportUtils.getDefault().onReport(mAction, mParamsJsObj);
            } else {
                LogReportUtils.getDefault().onIntervalReport(mAction, mParamsJsObj);
            }
            if (mView != null) {
                mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            mIsReport = true;
        }
    }
}
