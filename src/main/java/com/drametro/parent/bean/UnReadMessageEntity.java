/*
 * Holds a reply status plus the counts of unread likes and unread comments. Both counts are ints,
 * so a count never set reads as 0.
 */
package com.drametro.parent.bean;

public class UnReadMessageEntity {

    public String status;

    public UnReadMessage result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public UnReadMessage getResult() {
        return result;
    }

    public void setResult(UnReadMessage result) {
        this.result = result;
    }

    /**
     * Non-static inner class: creating one outside this class needs an outer instance, as in
     * entity.new UnReadMessage().
     */
    public class UnReadMessage {
        public int zan_number;
        public int comment_number;

        public int getComment_number() {
            return comment_number;
        }

        public void setComment_number(int comment_number) {
            this.comment_number = comment_number;
        }

        public int getZan_number() {
            return zan_number;
        }

        public void setZan_number(int zan_number) {
            this.zan_number = zan_number;
        }

    }

}
