/*
 * Empty base type for request objects; it declares no fields or methods.
 */
package com.dorsaza.zhangjiakoussp.entity.request;

public class BaseRequest {
}
