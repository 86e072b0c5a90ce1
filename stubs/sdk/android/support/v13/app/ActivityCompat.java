/*
 * Stand-in for support-v13's android.support.v13.app.ActivityCompat: NOT the real library
 * (support-v13 is not served here). support-compat's android.support.v4.app.ActivityCompat has the
 * same statics (requestPermissions, checkSelfPermission, shouldShowRequestPermissionRationale...),
 * so this class only extends it to give the app's import a home.
 */
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {

    protected ActivityCompat() {
    }
}
