// Stand-in for NeoForge's RecipeMatcher: pairs each input with a distinct test it passes.
package net.neoforged.neoforge.common.util;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import javax.annotation.Nullable;

public final class RecipeMatcher {
    private RecipeMatcher() {
    }

    // Returns, for each input, the index of the test it was matched to; null when no full matching exists.
    @Nullable
    public static <T> int[] findMatches(List<T> inputs, List<? extends Predicate<T>> tests) {
        if (inputs.size() != tests.size()) {
            return null;
        }
        int[] testOwner = new int[tests.size()];
        Arrays.fill(testOwner, -1);
        for (int i = 0; i < inputs.size(); i++) {
            if (!assign(i, inputs, tests, testOwner, new boolean[tests.size()])) {
                return null;
            }
        }
        int[] result = new int[inputs.size()];
        for (int t = 0; t < testOwner.length; t++) {
            result[testOwner[t]] = t;
        }
        return result;
    }

    private static <T> boolean assign(int input, List<T> inputs, List<? extends Predicate<T>> tests, int[] testOwner, boolean[] seen) {
        for (int t = 0; t < tests.size(); t++) {
            if (!seen[t] && tests.get(t).test(inputs.get(input))) {
                seen[t] = true;
                if (testOwner[t] < 0 || assign(testOwner[t], inputs, tests, testOwner, seen)) {
                    testOwner[t] = input;
                    return true;
                }
            }
        }
        return false;
    }
}
