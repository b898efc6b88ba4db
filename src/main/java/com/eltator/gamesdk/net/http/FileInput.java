package com.eltator.gamesdk.net.http;

/**
 * 表单中要上传的文件
 */
public class FileInput {
}
