/*
 * Plain holder for a user's phone, password, name and image strings.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

public class UserPojo {
    public String userPhone;
    public String userPassword;
    public String userName;
    public String userImage;
}
