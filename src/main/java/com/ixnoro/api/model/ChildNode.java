/*
 * Returns null rather than an empty list from getChildNode, so code walking the node tree has to
 * treat null as meaning no children.
 */
package com.ixnoro.api.model;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * Leaf row of the adapter's expandable lists (the children of an ExpandNode); it has no children.
 */
public class ChildNode extends BaseNode {

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
