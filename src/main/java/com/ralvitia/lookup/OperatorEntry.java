package com.ralvitia.lookup;

/**
 * 电信运营商类
 * 
 */
final class OperatorEntry {
 /**
  * Code read from the data file; lookups use operatorNames.
  */
 short operatorCode; // 电信运营商代码
 String operatorName; // 电信运营商名字

}
