package cn.alrino.tggs;

/** The start command's run, in the test suite: launcher, first screens, screenshot. */
public class StartAppTest extends StartApp {
}
