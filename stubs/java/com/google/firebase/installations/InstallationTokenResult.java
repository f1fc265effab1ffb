// Stand-in for Firebase Installations' InstallationTokenResult (firebase-installations): the type of
// an installation's auth token; nothing in the tree reads its members.
package com.google.firebase.installations;

public abstract class InstallationTokenResult {
}
