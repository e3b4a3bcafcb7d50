package com.ralvitia.lookup;

/**
 * 电话号码前缀索引
 * 
 */
final class PrefixIndex {
 /**
  * Three leading mobile digits that key prefixIndex and segmentsByPrefix.
  */
 short prefix;  
 int offset; // 号段数据在文件中的偏移
 int length; // 号段数据的字节数

}
