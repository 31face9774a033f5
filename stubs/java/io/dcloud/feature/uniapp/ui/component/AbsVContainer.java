package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;

import com.taobao.weex.ui.view.WXFrameLayout;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

/**
 * Stand-in for the uni-app runtime's container element, here the page's view element, whose host
 * view is a WXFrameLayout bound to it.
 */
public class AbsVContainer extends UniComponent<WXFrameLayout> {

    public AbsVContainer(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected WXFrameLayout initComponentHostView(Context context) {
        WXFrameLayout view = new WXFrameLayout(context);
        view.holdComponent(this);
        return view;
    }
}
