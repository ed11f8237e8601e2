/*
 * Holds the app's custom permission names as string constants in a nested class, so code can refer
 * to them without retyping the strings.
 */
package cn.alrino.tggs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String INCOMING_CALL="cn.alrino.tggs.permission.INCOMING_CALL";
        public static final String JPUSH_MESSAGE="cn.alrino.tggs.permission.JPUSH_MESSAGE";
        public static final String RECEIVE_MSG="cn.alrino.tggs.permission.RECEIVE_MSG";
    }
}
