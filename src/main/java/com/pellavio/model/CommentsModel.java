/*
 * Plain data holder for a comment and the replies nested under it, with getter and setter pairs
 * and no other logic. The outer object carries the comment's author, text and time plus its reply
 * list. ReplyModel carries the same for each reply, along with a second user name. Fields not set
 * stay null, zero or false.
 */
package com.pellavio.model;

import java.util.List;

/**
 * 评论及其回复。createDate 为毫秒；sendBySelf 只在客户端使用（直播聊天中自己发的消息）。
 */
public class CommentsModel {
    private String commentId;
    private String userId;
    private String userName;
    private String avatar;
    private String content;
    /**
     * A long, so millisecond values, far past the int range, fit; 0 until set.
     */
    private long createDate;
    /**
     * Null until set. The getter hands back this same list, so edits made through it change this
     * comment's replies.
     */
    private List<ReplyModel> replyList;
    private boolean sendBySelf;

    /**
     * 回复。commentId 由客户端填入所属评论的 id。
     */
    public static class ReplyModel {
        /**
         * The reply's own id; commentId, not this field, links the reply to its parent.
         */
        private String replyId;
        private String commentId;
        private String userId;
        private String userName;
        private String avatar;
        private String replyContent;
        private String replyUserName;
        /**
         * Also a millisecond long like the outer createDate, 0 until set, so both kinds of entry
         * can be compared on the same scale.
         */
        private long createDate;

        public String getReplyId() {
            return replyId;
        }

        public void setReplyId(String replyId) {
            this.replyId = replyId;
        }

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public String getReplyUserName() {
            return replyUserName;
        }

        public void setReplyUserName(String replyUserName) {
            this.replyUserName = replyUserName;
        }

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public List<ReplyModel> getReplyList() {
        return replyList;
    }

    /**
     * Stores the given list as it is, with no copy; passing null leaves the comment with no list,
     * which readers of getReplyList must handle.
     */
    public void setReplyList(List<ReplyModel> replyList) {
        this.replyList = replyList;
    }

    public boolean isSendBySelf() {
        return sendBySelf;
    }

    /**
     * false by default, so entries built without calling this count as not sent by this client.
     */
    public void setSendBySelf(boolean sendBySelf) {
        this.sendBySelf = sendBySelf;
    }
}
