package cn.a.a.a.b;

/**
 * Stand-in for the skin loader's DynamicAttr (an attribute to re-skin); the code reads none of
 * its members.
 */
public class d {
}
