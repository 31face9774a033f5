package com.taobao.weex.ui.action;

import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import java.util.Map;

/**
 * Stand-in for the element data that the uni-app runtime ships with its weex core.
 */
public class BasicComponentData extends AbsComponentData {

    public BasicComponentData(Map<String, Object> attrs) {
        super(attrs);
    }
}
