package com.lorrazo.ba.ctact;

/**
 * 
 * 需要防止class被混淆的都要集成此接口
 *
 */
public interface NoObfuscate {

}
