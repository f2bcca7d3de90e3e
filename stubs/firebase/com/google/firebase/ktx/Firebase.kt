// Stand-in for the Firebase SDK, which no registry here serves: only what this app calls.
package com.google.firebase.ktx

/**
 * The entry point that the Firebase extensions hang on.
 */
object Firebase
