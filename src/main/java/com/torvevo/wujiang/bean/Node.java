/*
 * Holds a node's display name and nodeCode as read from the reply list by JsonParser.listNode.
 */
package com.torvevo.wujiang.bean;

/**
 * 新闻节点（一个城市站点）。
 */
public class Node {

    private String name;
    private String nodeCode;

    public Node() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }
}
