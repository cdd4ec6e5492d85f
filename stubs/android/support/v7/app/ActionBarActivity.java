// Stand-in for appcompat-v7's ActionBarActivity (not on Maven Central): the support-v4 activity.
package android.support.v7.app;

/**
 * Empty body: no getSupportActionBar, unlike appcompat's class.
 */
public class ActionBarActivity extends android.support.v4.app.FragmentActivity {
}
