// Stand-in for the Cast framework's SessionProvider: a further kind of session; the stand-in adds none.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
