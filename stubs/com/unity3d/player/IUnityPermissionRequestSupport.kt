/* Stand-in for the Unity engine's permission request interface, implemented by the host activity. */
package com.unity3d.player

interface IUnityPermissionRequestSupport {
    fun requestPermissions(request: PermissionRequest)
}
