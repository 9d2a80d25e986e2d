// Stand-in for Google Play Games Services v2 (not served): the answer to "is the player signed in".
package com.google.android.gms.games

class AuthenticationResult(val isAuthenticated: Boolean)
