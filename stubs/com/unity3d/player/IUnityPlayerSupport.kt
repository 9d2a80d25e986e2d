/* Stand-in for the Unity engine's interface through which it finds the host's player. */
package com.unity3d.player

interface IUnityPlayerSupport {
    fun getUnityPlayerConnection(): UnityPlayerForActivityOrService
}
