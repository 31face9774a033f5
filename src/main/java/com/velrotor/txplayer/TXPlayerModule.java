/*
 * Declares an empty uni-app module that adds nothing beyond what UniModule provides.
 */
package com.velrotor.txplayer;

import io.dcloud.feature.uniapp.common.UniModule;

public class TXPlayerModule extends UniModule {
}
