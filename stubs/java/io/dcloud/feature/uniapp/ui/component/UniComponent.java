package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.ui.action.BasicComponentData;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

/**
 * Stand-in for the uni-app runtime's component base class: the runtime creates the component for a
 * page element, asks it once for its host view in the page's Context, and forwards the page
 * activity's pause and resume to it.
 */
public abstract class UniComponent<T extends View> {

    private final UniSDKInstance mInstance;
    private final AbsComponentData mData;
    private T mHost;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        mInstance = instance;
        mData = basicComponentData;
    }

    protected abstract T initComponentHostView(Context context);

    /**
     * Built on first call here; Weex returns null until the view exists.
     */
    public T getHostView() {
        if (mHost == null) {
            mHost = initComponentHostView(mInstance.getContext());
        }
        return mHost;
    }

    public BasicComponentData getBasicComponentData() {
        return (BasicComponentData) mData;
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }
}
