package com.b2x;

/**
 * Listeners receive the ordinal, so the declaration order is the code that Unity gets.
 */
public enum MsgType {
    AD_LOAD_SUCCESS,
    AD_LOAD_FAIL,
    AD_DO_SHOW,
    AD_SHOW,
    AD_HIDE,
    AD_CLICK,
    AD_RESULT,
    AD_REVENUE,
}
