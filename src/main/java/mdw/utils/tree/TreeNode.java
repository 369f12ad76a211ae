package mdw.utils.tree;

import java.util.Comparator;
import java.util.List;

/**
 * The ways TreeBuilder is told how nodes group, link and order.
 */
public class TreeNode {

    public interface Grouping<T> {
        Object getGroupId(T node);

        T createGroup(Object groupId, List<T> childs);
    }

    /**
     * A node whose parent id matches no node's id is a top node.
     */
    public interface Treeing<T> {
        Object getId(T node);

        Object getParentId(T node);
    }

    /**
     * Null or an empty list for a leaf.
     */
    public interface Childing<T> {
        List<T> getChilds(T node);
    }

    public interface Sorting<T> extends Comparator<T> {
    }
}
