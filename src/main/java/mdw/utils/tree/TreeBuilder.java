package mdw.utils.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds trees and groups from flat lists, sets the nodes' levels and sorts siblings. The input
 * order is kept wherever no sorting is asked for.
 */
public class TreeBuilder<T extends TreeNodeAbs<T>> {

    /**
     * Links nodes by getId and getParentId and returns the top nodes.
     */
    public List<T> buildTree(List<T> list) {
        return buildTree(list, new TreeNode.Treeing<T>() {
            @Override
            public Object getId(T node) {
                return node.getId();
            }

            @Override
            public Object getParentId(T node) {
                return node.getParentId();
            }
        });
    }

    /**
     * Ids are matched by their text, so 5 and "5" are the same id. A node that is its own parent
     * is a top node.
     */
    public List<T> buildTree(List<T> list, TreeNode.Treeing<T> treeing) {
        Map<String, T> byId = new HashMap<>();
        for (T node : list) {
            Object id = treeing.getId(node);
            if (id != null && !byId.containsKey(String.valueOf(id)))
                byId.put(String.valueOf(id), node);
        }
        List<T> roots = new ArrayList<>();
        for (T node : list) {
            Object parentId = treeing.getParentId(node);
            T parent = parentId == null ? null : byId.get(String.valueOf(parentId));
            if (parent == null || parent == node) {
                roots.add(node);
            } else {
                childsOf(parent).add(node);
            }
        }
        setLevel(roots, 0);
        return roots;
    }

    private List<T> childsOf(T node) {
        if (node.getChilds() == null) node.childs = new ArrayList<>();
        return node.getChilds();
    }

    /**
     * One group node for each group id, in the order the ids first appear, holding its nodes.
     */
    public List<T> buildGroups(List<T> list, TreeNode.Grouping<T> grouping) {
        Map<Object, List<T>> groups = new LinkedHashMap<>();
        for (T node : list) {
            Object groupId = grouping.getGroupId(node);
            List<T> childs = groups.get(groupId);
            if (childs == null) {
                childs = new ArrayList<>();
                groups.put(groupId, childs);
            }
            childs.add(node);
        }
        List<T> result = new ArrayList<>();
        for (Map.Entry<Object, List<T>> entry : groups.entrySet()) {
            result.add(grouping.createGroup(entry.getKey(), entry.getValue()));
        }
        setLevel(result, 0);
        return result;
    }

    /**
     * Asks each node for its children, down to the leaves.
     */
    public List<T> buildTreeChilds(List<T> list, TreeNode.Childing<T> childing) {
        for (T node : list) {
            List<T> childs = childing.getChilds(node);
            node.childs = childs;
            if (childs != null) buildTreeChilds(childs, childing);
        }
        setLevel(list, 0);
        return list;
    }

    public void setLevel(List<T> list, int level) {
        for (T node : list) {
            node.level = level;
            if (node.getChilds() != null) setLevel(node.getChilds(), level + 1);
        }
    }

    /**
     * Orders siblings by compareForSort at every depth and sets the levels from level.
     */
    public void sort(List<T> list, int level) {
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T node1, T node2) {
                return node1.compareForSort(node2);
            }
        });
        for (T node : list) {
            node.level = level;
            if (node.getChilds() != null) sort(node.getChilds(), level + 1);
        }
    }

    /**
     * Orders siblings at every depth with the given comparator and sets the levels from level.
     */
    public void sort(List<T> list, TreeNode.Sorting<T> sorting, int level) {
        Collections.sort(list, sorting);
        for (T node : list) {
            node.level = level;
            if (node.getChilds() != null) sort(node.getChilds(), sorting, level + 1);
        }
    }
}
