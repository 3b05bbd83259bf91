package com.dorsaza.zhangjiakoussp.event;

/**
 * 注销登录
 * 
 */
public class OutLogin {
}
