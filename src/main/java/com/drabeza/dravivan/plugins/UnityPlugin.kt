/*
 * Base for plugin objects, giving them the Unity activity tracked by DravivanApplication.
 */
package com.drabeza.dravivan.plugins

import com.dravivan.afterme.UnityPlayerActivity
import com.drabeza.dravivan.player.DravivanApplication

abstract class UnityPlugin {

    protected fun getActivity(): UnityPlayerActivity? {
        return DravivanApplication.unityActivity
    }

}
