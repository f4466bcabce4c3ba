// Stand-in for gomobile's go.Seq (sing-box libbox runtime): reference numbers of the libbox objects.
package go;

import java.util.HashSet;
import java.util.Set;

public abstract class Seq {
    private static final Set<Integer> LIVE = new HashSet<>();
    private static int next = 1;

    /** A new reference number for a libbox object. */
    public static synchronized int newRef() {
        int ref = next++;
        LIVE.add(ref);
        return ref;
    }

    /** Releases the reference; a number released twice or never handed out is ignored. */
    public static synchronized void destroyRef(int refnum) {
        LIVE.remove(refnum);
    }
}
