// Stand-in for JEI's IFocusGroup: the host passes an empty one.
package mezz.jei.api.recipe;

public interface IFocusGroup {
    boolean isEmpty();
}
