/*
 * Describes the item being shared so that ClientDataFactory can choose a text template. actionType
 * selects the book or invite template, a resourceType of 2 switches to the video templates, and
 * entityName, ownerName and shortRecReason fill the templates in. Objects are made with a
 * constructor or build(type) and then filled by chained setters.
 */
package com.evronia.yayagushi.social.share.model;

import java.io.Serializable;

public class ClientExtra implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * ClientDataFactory switches on this for every non-video share that has extra data.
     */
    private Type actionType;
    /**
     * 资源名
     */
    private String entityName;
    /**
     * 有声书名
     */
    private String voiceName;
    /**
     * 拥有者昵称
     */
    private String ownerName;
    private boolean isAnchor;

    /**
     * 准备分享的资源类型，2为视频
     */
    private int resourceType;

    /**
     * 短视频推荐理由
     */
    private String shortRecReason;

    /**
     * Only the action type is set here. The strings stay null and resourceType stays 0, so the
     * non-video templates apply.
     */
    public ClientExtra(Type actionType) {
        this.actionType = actionType;
    }

    /**
     * resourceType and shortRecReason are not set by this constructor and need the chained
     * setters.
     */
    public ClientExtra(Type actionType, String entityName, String voiceName, String ownerName, boolean isAnchor) {
        this.actionType = actionType;
        this.entityName = entityName;
        this.voiceName = voiceName;
        this.ownerName = ownerName;
        this.isAnchor = isAnchor;
    }

    /**
     * Shorthand for the one-argument constructor, letting a chain start from the type.
     */
    public static ClientExtra build(Type type) {
        return new ClientExtra(type);
    }

    public ClientExtra actionType(Type actionType) {
        this.actionType = actionType;
        return this;
    }

    public ClientExtra entityName(String entityName) {
        this.entityName = entityName;
        return this;
    }

    public Type getActionType() {
        return actionType;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getShortRecReason() {
        return shortRecReason;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public ClientExtra isAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
        return this;
    }

    public boolean isAnchor() {
        return isAnchor;
    }

    public ClientExtra ownerName(String ownerName) {
        this.ownerName = ownerName;
        return this;
    }

    /**
     * Only the value 2 changes behaviour in ClientDataFactory; any other value takes the
     * action-type path.
     */
    public ClientExtra setResourceType(int resourceType) {
        this.resourceType = resourceType;
        return this;
    }

    /**
     * Read only for video shares on the common platforms, and used only when non-empty.
     */
    public ClientExtra setShortRecReason(String shortRecReason) {
        this.shortRecReason = shortRecReason;
        return this;
    }

    @Override
    public String toString() {
        // Prints the five fields that the full constructor sets.
        return "ClientExtra{" +
                "actionType=" + actionType +
                ", entityName='" + entityName + '\'' +
                ", voiceName='" + voiceName + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", isAnchor=" + isAnchor +
                '}';
    }

    public ClientExtra voiceName(String voiceName) {
        this.voiceName = voiceName;
        return this;
    }

    /**
     * UNKNOW leaves the incoming title and text in place on both the common and the Weibo path.
     */
    public enum Type {
        BOOK("书籍"),
        BOOK_INVITE("书籍页面的邀请好友"),
        UNKNOW("未知");


        Type(String name) {

        }
    }

}
