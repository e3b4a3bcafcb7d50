package com.ralvitia.lookup;

/**
 * 手机号段结构类
 * 
 */
final class NumberSegment {
 /**
  * Fourteen bits of each three-byte record, kept in ascending order for the binary search.
  */
 short prefix; // 号码第4至7位
 short index; // 地点码在 areaCodes 列表中的位置
}
