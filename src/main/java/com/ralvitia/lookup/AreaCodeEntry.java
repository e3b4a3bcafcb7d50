package com.ralvitia.lookup;

/**
 *  区号与归属地结构类
 * 
 */
final class AreaCodeEntry {
 /**
  * Two-byte little-endian code from the data file, matched as a decimal digit string.
  */
 short prefix; // 电话前缀
 String location; // 归属地

}
