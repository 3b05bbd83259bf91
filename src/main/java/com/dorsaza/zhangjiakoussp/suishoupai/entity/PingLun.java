/*
 * Serializable holder of five public strings, so it can travel inside the serialized list in
 * ShiTiLei.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

import java.io.Serializable;

public class PingLun implements Serializable {
    public String name;
    public String father;
    public String touxiang;
    public String context;
    public String time;
}
