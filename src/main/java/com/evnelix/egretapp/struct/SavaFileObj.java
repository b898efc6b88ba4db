/*
 * Public, unvalidated path fields; either one may be null.
 */
package com.evnelix.egretapp.struct;

/**
 * 拷贝临时资源: 源路径与目标路径
 */
public class SavaFileObj {
    public String from;
    public String to;
}
