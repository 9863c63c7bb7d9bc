/*
 * Holds two plain event objects with public fields: one carries an SMS request's success flag and
 * raw reply, the other a parsed login item.
 */
package com.orange.orangearmenia.webService.responseEvents;

import com.orange.orangearmenia.parser.models.LoginItem;

public class ResponseEvents {
    public static class GetSmsEvent{
        public  boolean success;
        public  String responseData;
        public GetSmsEvent(boolean success, String responseData){
            this.success = success;
            this.responseData = responseData;
        }
    }

    public static class LoginEvent {
        public LoginItem loginItem;

        public LoginEvent(LoginItem loginItem) {
            this.loginItem = loginItem;
        }
    }
}
