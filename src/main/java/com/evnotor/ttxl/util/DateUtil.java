package com.evnotor.ttxl.util;

/**
 * 日期工具：消息列表的每一行都会创建一个，目前不需要任何方法
 */
public class DateUtil {
}
