/*
 * Holds the start offset and length of a span of text, both set once in the constructor and never
 * changed afterwards, with no check on negative values.
 */
package cn.alrino.tggs.bean;

/**
 * 一段文字的起点和长度
 */
public class PositionModel {
    private int start;
    private int length;

    public PositionModel(int start, int length) {
        this.start = start;
        this.length = length;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }
}
