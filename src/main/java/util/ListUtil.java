/*
 * Wraps one int in an immutable one-element list; single(2) gives [2].
 */
package util;

import java.util.Collections;
import java.util.List;

public final class ListUtil {
	public static List<Integer> single(int i) {
		return Collections.singletonList(i);
	}
}
