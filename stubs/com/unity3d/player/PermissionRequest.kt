/* Stand-in for the Unity engine's permission request: the game's request for Android permissions. */
package com.unity3d.player

class PermissionRequest(val permissions: Array<String>)
