/*
 * A tree-list node for the node adapter's BaseExpandNode that holds a list of child nodes plus one
 * payload of type T. getChildNode hands back the stored list itself, so the adapter sees whatever
 * list was last set.
 */
package com.ixnoro.api.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class ExpandNode <T> extends BaseExpandNode {

    private List<BaseNode> childNode;

    public void setT(T t) {
        this.t = t;
    }

    private T t;

    /**
     * Leaves both the child list and the payload null until a setter or another constructor fills
     * them.
     */
    public ExpandNode(){

    }
    public ExpandNode(List<BaseNode> lanPeSubBeans){
        this.childNode = lanPeSubBeans;
    }

    public void setChildNode(List<BaseNode> childNode) {
        this.childNode = childNode;
    }

    public ExpandNode(List<BaseNode> lanPeSubBeans,T t){
        this.childNode = lanPeSubBeans;
        this.t = t;
    }
    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public T getT() {
        return t;
    }

}
