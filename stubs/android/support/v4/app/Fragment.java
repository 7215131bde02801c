// Stand-in for the support-library Fragment (com.android.support is not served) that facebook 4.42 names in its LoginManager/ShareDialog overloads; lets javac resolve them.
package android.support.v4.app;

public class Fragment {
}
