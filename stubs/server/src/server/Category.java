// Stand-in for the app's backend, which cannot be had: the course category tree.
package server;

public class Category {
    /** The tree: data[0] is the root, its childs the groups, theirs the sub-categories ("15" = live courses). */
    public static Object getCategorieTree(Req r) {
        return Store.seed("categories");
    }
}
