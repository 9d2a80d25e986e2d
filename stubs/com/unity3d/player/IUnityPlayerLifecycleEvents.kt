/* Stand-in for the Unity engine's lifecycle callbacks interface: the engine calls these on its host. */
package com.unity3d.player

interface IUnityPlayerLifecycleEvents {
    fun onUnityPlayerUnloaded()

    fun onUnityPlayerQuitted()
}
