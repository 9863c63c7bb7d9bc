/*
 * Single-method callback that receives one String code through sendSms.
 */
package com.orange.orangearmenia.interfaces;

public interface ISendSms {
    void sendSms(String code);
}
