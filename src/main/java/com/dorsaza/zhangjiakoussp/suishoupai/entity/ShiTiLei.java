/*
 * Serializable display holder made of strings, an img string array and a List of PingLun. Java
 * serialization of the list works only because PingLun is Serializable too.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

import java.io.Serializable;
import java.util.List;

public class ShiTiLei implements Serializable {
    public String name;
    public String didian;
    public String time;
    public String zan;
    public String pinglun;
    public String context;
    public String jieguo;
    public String[] img;
    public String touxiang;
    public List<PingLun> listPingLun;
    public String positive;
}
