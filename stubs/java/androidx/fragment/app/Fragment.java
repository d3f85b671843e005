// Stand-in for AndroidX's Fragment (used only as a type); see README.
package androidx.fragment.app;

public class Fragment {
}
