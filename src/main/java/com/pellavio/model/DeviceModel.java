package com.pellavio.model;

/**
 * 设备信息，保存在偏好设置中；目前没有字段被读取。
 */
public class DeviceModel {
}
