/*
 * Read-only account history: a balance string and a list of records, each with an id, a long time,
 * a memo, an int type and a sum string.
 */
package cn.alrino.tggs.bean;

import java.util.List;

/**
 * 果币记录
 */
public class GetRecordModel {
    /**
     * balance and sum are Strings, so any total needs parsing. Nothing here checks that the record
     * sums add up to the balance.
     */
    private String balance;
    private List<Record> data;

    public String getBalance() {
        return balance;
    }

    public List<Record> getData() {
        return data;
    }

    /**
     * Static nested, so records can be created without an instance of the outer class.
     */
    public static class Record {
        private String pid;
        private long time;
        private String memo;
        private int type;
        private String sum;

        public String getPid() {
            return pid;
        }

        public long getTime() {
            return time;
        }

        public String getMemo() {
            return memo;
        }

        public int getType() {
            return type;
        }

        public String getSum() {
            return sum;
        }
    }
}
