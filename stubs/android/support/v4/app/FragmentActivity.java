// Stand-in for the support-library FragmentActivity (com.android.support is not served) that facebook 4.42's LoginClient names; lets the SDK's login classes load.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
