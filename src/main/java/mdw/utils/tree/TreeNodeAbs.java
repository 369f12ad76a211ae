package mdw.utils.tree;

import java.io.Serializable;
import java.util.List;

/**
 * A node that TreeBuilder links to its parent and children and gives a depth, 0 at the top. The
 * fields are plain and the class is Serializable, so subclasses keep their children when
 * serialized or Gson-stored.
 */
public abstract class TreeNodeAbs<T extends TreeNodeAbs<T>> implements Serializable {
    protected List<T> childs;
    protected int level;

    public abstract long getId();

    public long getParentId() {
        return 0;
    }

    /**
     * Null for a node without children.
     */
    public List<T> getChilds() {
        return childs;
    }

    /**
     * Siblings keep their order unless this is overridden.
     */
    public int compareForSort(T node) {
        return 0;
    }

    public int getLevel() {
        return level;
    }
}
