/*
 * Serializable holder with public fields for a share receiver's avatar URL, phone and nickname.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

public class ScanShareReceiverEntity implements Serializable {

    public String avatar_url; //接收者用户头像
    public String receiver_contact;//接收者用户手机
    public String receiver_nick;//接收者用户昵称
}
