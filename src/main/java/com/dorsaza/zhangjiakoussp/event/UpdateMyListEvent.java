package com.dorsaza.zhangjiakoussp.event;

/**
 * @类名：UpdateMyListEvent
 * @描述：通知更新我的上报列表
 * */
public class UpdateMyListEvent {
}
