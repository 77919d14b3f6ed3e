/*
 * Photo reference pairing a source type constant with a url string and a check flag.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

public class PhotoItem implements Serializable {
    public static final int TYPE_DOWNLOAD = 0;  // 从网络下载
    public static final int TYPE_CAMERA = 1;	// 拍照
    public static final int TYPE_SDCARD = 2; 	// sd卡
    public static final int TYPE_NULL = 3; 	    // 无类型

    /**
     * Starts at TYPE_NULL; only the constructors below change it.
     */
    public int type = TYPE_NULL; 				// 类型
    public String url; 						    // 地址
    public boolean isCheck = false;

    public PhotoItem() {
    }

    public PhotoItem(String url) {
        this.url = url;
        this.type = TYPE_DOWNLOAD;
    }

    /**
     * Takes any int; it is not checked against the four constants.
     */
    public PhotoItem(int type, String url) {
        this.type = type;
        this.url = url;
    }
}
