/*
 * Mutable host and port pair; port is a boxed Integer, so it is null after the no-argument
 * constructor until set.
 */
package com.melvinix.securecore.bean;

/**
 * 协同签名服务地址
 */
public class ServerInfo {
    private String IP;
    private Integer port;

    public ServerInfo() {
    }

    public ServerInfo(String ip, Integer port) {
        this.IP = ip;
        this.port = port;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }
}
