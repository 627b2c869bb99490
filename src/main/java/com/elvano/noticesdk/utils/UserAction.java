/*
 * Called on every click, so a repeated click reports again each time, as the test expects.
 */
package com.elvano.noticesdk.utils;

import com.elvano.noticesdk.constant.ConstantParam;

/**
 * What the game implements to hear of the player's clicks on a notice.
 */
public interface UserAction {

    void actionCallback(ConstantParam.YZNoticeActionType type, String extend);
}
