package io.dcloud.feature.uniapp.ui.action;

import java.util.Map;

/**
 * Stand-in for the uni-app runtime's element data: the attributes written on the page's element.
 */
public abstract class AbsComponentData {

    private final Map<String, Object> mAttrs;

    protected AbsComponentData(Map<String, Object> attrs) {
        mAttrs = attrs;
    }

    public Map<String, Object> getAttrs() {
        return mAttrs;
    }
}
