/*
 * Public-field holder for primary and backup msg server addresses, port, code and message.
 */
package com.tordafen.DB.entity;

public class MsgServerAddrsEntity {

	public String priorIP;			//msg服务器地址
	public String backupIP;			//备份msg服务器地址
	public int port;  			//msg服务器端口
	public String msg;
	public int code;
}
