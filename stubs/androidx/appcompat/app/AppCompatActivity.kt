// Stand-in for AndroidX AppCompat's AppCompatActivity, which no registry reached here serves:
// a plain android.app.Activity, enough for the activities' calls.
package androidx.appcompat.app

open class AppCompatActivity : android.app.Activity()
