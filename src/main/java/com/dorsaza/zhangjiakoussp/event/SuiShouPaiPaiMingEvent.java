/*
 * Empty class with no fields or methods, usable only as a type marker.
 */
package com.dorsaza.zhangjiakoussp.event;

public class SuiShouPaiPaiMingEvent {
}
